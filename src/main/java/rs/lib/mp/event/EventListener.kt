/*
 * Receives each value a signal dispatches, which may be null.
 */
package rs.lib.mp.event

interface EventListener<T> {
    fun onEvent(value: T?)
}
