/*
 * Holds a station's id and optional name, and writes them into or reads them back from a JSON
 * object; copy makes a new instance with the same two values.
 */
package yo.lib.model.location

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import rs.lib.mp.json.JsonUtil

/**
 * The weather station chosen for a location.
 */
class StationInfo(val id: String, val name: String?) {
    fun copy(): StationInfo = StationInfo(id, name)

    fun writeJson(map: MutableMap<String, JsonElement>) {
        JsonUtil.putString(map, "id", id)
        JsonUtil.putString(map, "name", name)
    }

    companion object {
        @JvmStatic
        fun fromJson(json: JsonObject?): StationInfo? {
            // A station needs an id, so a JSON object in which getString finds no "id" gives null
            // rather than a station.
            val id = JsonUtil.getString(json, "id") ?: return null
            return StationInfo(id, JsonUtil.getString(json, "name"))
        }
    }
}
