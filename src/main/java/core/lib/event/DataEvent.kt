package core.lib.event

import rs.lib.mp.event.Event

/**
 * An event that carries a value, such as the delta of a change.
 */
class DataEvent(type: String, val data: Any?) : Event(type)
