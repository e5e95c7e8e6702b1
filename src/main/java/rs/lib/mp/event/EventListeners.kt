/*
 * Wraps a lambda as an EventListener that passes each value to it.
 */
package rs.lib.mp.event

object EventListeners {
    @JvmStatic
    fun <T> create(block: (T?) -> Unit): EventListener<T> = object : EventListener<T> {
        override fun onEvent(value: T?) = block(value)
    }
}
