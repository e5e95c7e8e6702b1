package yo.lib.model.location

import rs.lib.mp.time.TimeUtil

object EasterDateFinder {
    /**
     * Easter Sunday of the year, midnight GMT: the Western (Gregorian computus) date, or the
     * Orthodox (Julian computus) date given in the Gregorian calendar.
     */
    @JvmStatic
    fun find(year: Int, isWestern: Boolean): Long {
        if (isWestern) {
            // Month is n / 31 and day n % 31 + 1, e.g. n = 123 gives month 3, day 31.
            val a = year % 19
            val b = year / 100
            val c = year % 100
            val h = (19 * a + b - b / 4 - (b - (b + 8) / 25 + 1) / 3 + 15) % 30
            val l = (32 + 2 * (b % 4) + 2 * (c / 4) - h - c % 4) % 7
            val m = (a + 11 * h + 22 * l) / 451
            val n = h + l - 7 * m + 114
            return TimeUtil.createDate(year, n / 31, n % 31 + 1)
        }
        // Same month and day split as above, on the Julian date.
        val d = (19 * (year % 19) + 15) % 30
        val e = (2 * (year % 4) + 4 * (year % 7) - d + 34) % 7
        val n = d + e + 114
        // The Julian calendar's date, moved by the days it lags the Gregorian one.
        return TimeUtil.createDate(year, n / 31, n % 31 + 1) + (year / 100 - year / 400 - 2) * TimeUtil.DAY_MS
    }
}
