package rs.lib.mp.event

/**
 * Listeners added to a signal hear each value it dispatches, in the order they were added.
 */
open class EventSignal<T> {
    private val listeners = mutableListOf<EventListener<T>>()

    fun add(listener: EventListener<T>) {
        // A listener added twice hears each value twice, and remove() takes off one copy.
        listeners.add(listener)
    }

    fun remove(listener: EventListener<T>) {
        listeners.remove(listener)
    }

    fun dispatch(value: T?) {
        // A copy, so that a listener may remove itself while the signal dispatches.
        for (listener in listeners.toList()) {
            // A listener added during dispatch hears only later values.
            listener.onEvent(value)
        }
    }
}
