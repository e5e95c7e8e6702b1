package rs.lib.util

import rs.lib.mp.Debug

object ObjectUtil {
    /**
     * == calls equals() and is true for two nulls.
     */
    @JvmStatic
    fun equal(a: Any?, b: Any?): Boolean = a == b

    /**
     * A false condition is reported; it throws only when Debug is enabled.
     */
    @JvmStatic
    fun assertTrue(condition: Boolean, message: String) {
        if (!condition) Debug.reportError(message)
    }
}
