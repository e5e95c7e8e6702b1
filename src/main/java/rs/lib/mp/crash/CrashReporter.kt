package rs.lib.mp.crash

import app.log.Logger

/**
 * Keeps key/values that describe the app's state and logs exceptions with them.
 */
object CrashReporter {
    private val values = LinkedHashMap<String, String?>()

    @JvmStatic
    fun putValue(key: String, value: Any?) {
        // Stored as text now, so later changes to the object do not show. Keys keep their first
        // put order.
        synchronized(values) { values[key] = value?.toString() }
    }

    @JvmStatic
    fun logException(e: Throwable) {
        // Locked so values put from another thread cannot disturb the join.
        val text = synchronized(values) { values.entries.joinToString { "${it.key}=${it.value}" } }
        Logger.error("${e.message}, values: $text", android.util.Log.getStackTraceString(e))
    }
}
