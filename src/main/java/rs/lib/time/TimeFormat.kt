/*
 * Turns a count of seconds into short text whose unit names go through Translator.
 */
package rs.lib.time

import rs.lib.mp.locale.Translator

object TimeFormat {
    /**
     * A duration for people to read, e.g. "5 min" or "2 h 10 min".
     */
    @JvmStatic
    fun formatDuration(seconds: Long): String {
        val min = Translator.translate("min")
        val h = Translator.translate("h")
        // Only the two largest units are shown, with remainders dropped: 3725 gives "1 h 2 min"
        // and 90061 gives "1 d 1 h".
        return when {
            seconds < 60 -> "$seconds " + Translator.translate("sec")
            seconds < 3600 -> "${seconds / 60} $min"
            seconds < 86400 -> "${seconds / 3600} $h ${seconds % 3600 / 60} $min"
            else -> "${seconds / 86400} " + Translator.translate("d") + " ${seconds % 86400 / 3600} $h"
        }
    }
}
