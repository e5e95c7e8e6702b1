package yo.lib.gl.stage.landscape

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventSignal

/**
 * The app's landscape infos by id; apply() tells listeners once of the infos put since the last
 * apply().
 */
class LandscapeInfoCollection private constructor() {
    private val map = HashMap<String, LandscapeInfo>()
    private var isChanged = false

    @JvmField
    val onChange = EventSignal<Event>()

    @Synchronized
    fun get(id: String): LandscapeInfo? = map[id]

    @Synchronized
    fun put(info: LandscapeInfo) {
        // The id must not be null, or this throws; a second put under the same id replaces the
        // first.
        map[info.id!!] = info
        isChanged = true
    }

    fun apply() {
        synchronized(this) {
            // Cleared under the lock and dispatched outside it, so two apply() calls after one put
            // dispatch once, and listeners may call back in.
            if (!isChanged) return
            isChanged = false
        }
        onChange.dispatch(Event(Event.changeType()))
    }

    companion object {
        private val instance = LandscapeInfoCollection()

        @JvmStatic
        fun geti(): LandscapeInfoCollection = instance
    }
}
