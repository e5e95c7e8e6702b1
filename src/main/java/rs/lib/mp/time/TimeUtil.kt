package rs.lib.mp.time

import java.util.Calendar
import java.util.TimeZone

import rs.lib.mp.Time

/**
 * Dates as GMT milliseconds. Months are 0-based, except in createDate(); days of the week run
 * from Sunday = 1 to Saturday = 7.
 */
object TimeUtil {
    /**
     * 86400000.
     */
    const val DAY_MS = 24 * 60 * 60 * 1000L

    private fun calendar(gmt: Long): Calendar {
        // Uses GMT, so the device time zone never shifts the fields.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"))
        calendar.timeInMillis = gmt
        return calendar
    }

    @JvmStatic
    fun getYear(gmt: Long): Int = calendar(gmt).get(Calendar.YEAR)

    @JvmStatic
    fun getMonth(gmt: Long): Int = calendar(gmt).get(Calendar.MONTH)

    @JvmStatic
    fun getDayOfMonth(gmt: Long): Int = calendar(gmt).get(Calendar.DAY_OF_MONTH)

    @JvmStatic
    fun getDayOfWeek(gmt: Long): Int = calendar(gmt).get(Calendar.DAY_OF_WEEK)

    /**
     * Days since 1970-01-01.
     */
    @JvmStatic
    fun toDayIndex(gmt: Long): Long = Math.floorDiv(gmt, DAY_MS)

    /**
     * 0 stands for no time.
     */
    @JvmStatic
    fun isUnset(time: Long): Boolean = time == 0L

    /**
     * Midnight GMT of the date, month 1-based.
     */
    @JvmStatic
    fun createDate(year: Int, month: Int, day: Int): Long {
        // Starts at midnight GMT, so hours through milliseconds stay 0. createDate(1970, 1, 2)
        // gives 86400000.
        val calendar = calendar(0)
        calendar.set(year, month - 1, day)
        return calendar.timeInMillis
    }

    /**
     * Now, shifted into the time zone given in hours.
     */
    @JvmStatic
    fun getTimeForZone(timeZone: Float): Long = Time.currentGmt() + (timeZone * 3600000).toLong()
}
