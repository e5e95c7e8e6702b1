/*
 * Saves each given LocationInfo as JSON in the app's "locations" folder. Each file is named by the
 * location's id without the "gn:" prefix. The first IOException ends the task with an error, and
 * files written before it stay on disk. Otherwise the task calls done().
 */
package yo.lib.model.location

import java.io.File
import java.io.IOException

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import rs.lib.LibSystem
import rs.lib.mp.RsError
import rs.lib.mp.json.JsonUtil
import rs.lib.mp.task.Task

/**
 * Writes each info's JSON to the app's storage, one file per location.
 */
class LocationInfoSaveTask(private val infos: List<LocationInfo>) : Task() {
    override fun doStart() {
        val dir = File(LibSystem.geti().context.filesDir, "locations")
        try {
            dir.mkdirs()
            for (info in infos) {
                val map = LinkedHashMap<String, JsonElement>()
                info.writeJson(map)
                File(dir, LocationUtil.stripGn(info.id!!) + ".json").writeText(JsonUtil.stringify(JsonObject(map)))
            }
        } catch (e: IOException) {
            errorFinish(RsError("Save error", e.toString()))
            return
        }
        done()
    }
}
