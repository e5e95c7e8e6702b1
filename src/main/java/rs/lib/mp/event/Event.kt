/*
 * An event named by its type string; "change" and "delta" are shared types.
 */
package rs.lib.mp.event

open class Event(val type: String) {
    companion object {
        @JvmStatic
        fun changeType(): String = "change"

        @JvmStatic
        fun deltaType(): String = "delta"
    }
}
