/*
 * Keeps one EventSignal per event type, created when the first listener for that type is added;
 * dispatchEvent passes an event to its type's listeners in the order they were added.
 */
package core.lib.event

import rs.lib.mp.event.Event
import rs.lib.mp.event.EventListener
import rs.lib.mp.event.EventSignal

/**
 * Dispatches events to the listeners added for their type.
 */
open class EventDispatcher {
    private val signals = HashMap<String, EventSignal<Event>>()

    fun addEventListener(type: String, listener: EventListener<Event>) {
        signals.getOrPut(type) { EventSignal() }.add(listener)
    }

    fun removeEventListener(type: String, listener: EventListener<Event>) {
        signals[type]?.remove(listener)
    }

    fun dispatchEvent(event: Event) {
        // An event of a type with no listeners ever added is dropped.
        signals[event.type]?.dispatch(event)
    }
}
