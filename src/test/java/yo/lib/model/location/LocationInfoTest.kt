/*
 * Checks LocationInfo on the built-in Oxford entry and on infos that info() builds from an id, a
 * name and a path alone. It covers the JSON round trip, and country, traffic side and weekend
 * derived from the path. It also covers the Easter window in the western and Orthodox reckonings,
 * and daylight checks against the computed sun elevation.
 */
package yo.lib.model.location

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.astro.EarthPosition
import rs.lib.mp.astro.SunMoonStateComputer
import rs.lib.mp.json.JsonParser
import rs.lib.mp.json.JsonUtil
import rs.lib.mp.time.TimeUtil

@RunWith(RobolectricTestRunner::class)
class LocationInfoTest {
    /**
     * Oxford comes from the shared collection, so every test reads the same instance.
     */
    private val oxford = LocationInfoCollection.geti()["gn:2640729"]

    /**
     * Only id, name and path are given, so anything these tests derive from such an info must come
     * from the path.
     */
    private fun info(path: String) = LocationInfo(null).also {
        it.readJson(JsonParser.parse("""{"server":{"id":"gn:9","name":"X","path":"$path"}}""").jsonObject)
    }

    /**
     * The checked instant is one hour, 3,600,000 ms, past the value createDate returns for the
     * given day.
     */
    private fun easter(info: LocationInfo, year: Int, month: Int, day: Int) =
        info.isNotableDate(TimeUtil.createDate(year, month, day) + 3600000, LocationInfo.EASTER)

    @Test
    fun oxfordIsWrittenBackAsRead() {
        val map = LinkedHashMap<String, JsonElement>()
        // writeJson must give back the server section exactly as listed, plus only a "landscape"
        // key holding getLandscapeId.
        oxford.writeJson(map)
        val server = """{"id":"gn:2640729","name":"Oxford","path":"2635167/6269131/2640729","latitude":"51.75",
            "longitude":"-1.26","e_time_zone":"01:00","season_map":"02.15:naked/04.01:spring/06.01:summer/09.15:autumn/11.01:naked/12.15:winter",
            "icao":"EGTK","e_digest":"c2f98733a6e2bbcce98286a1694b0d47_01:00"}"""
        assertEquals(JsonParser.parse(server), map["server"])
        assertEquals(setOf("server", "landscape"), map.keys)
        assertEquals(oxford.getLandscapeId(), JsonUtil.getString(JsonObject(map), "landscape"))
    }

    @Test
    fun titleCountryTrafficAndWeekend() {
        assertEquals("Oxford", oxford.formatTitleWithSubtitle())
        assertEquals("gb", oxford.findCountryCode())
        // Traffic side is 1 for the "gb" location and 2 for the "us" one.
        assertEquals(1, oxford.getTrafficSide())
        val newYork = info("6252001/5128638/5128581")
        assertEquals("us", newYork.findCountryCode())
        assertEquals(2, newYork.getTrafficSide())

        // 2024-05-03 is a Friday
        val friday = TimeUtil.createDate(2024, 5, 3)
        // The three days are Friday, Saturday and Sunday.
        val days = listOf(friday, friday + TimeUtil.DAY_MS, friday + 2 * TimeUtil.DAY_MS)
        assertEquals(listOf(false, true, true), days.map { oxford.isWeekend(it) })
        val telAviv = info("294640/293396/293397")
        // The telAviv path gives a Friday and Saturday weekend, unlike Oxford's Saturday and
        // Sunday.
        assertEquals(listOf(true, true, false), days.map { telAviv.isWeekend(it) })
    }

    @Test
    fun easterWesternAndOrthodox() {
        // The western window runs from the Thursday before Easter Sunday through the Monday after.
        // The Wednesday before and the Tuesday after are outside it.
        assertTrue(easter(oxford, 2024, 3, 31))
        assertTrue(easter(oxford, 2024, 3, 28))
        assertTrue(easter(oxford, 2024, 4, 1))
        assertFalse(easter(oxford, 2024, 3, 27))
        assertFalse(easter(oxford, 2024, 4, 2))
        assertTrue(easter(oxford, 2025, 4, 20))
        assertFalse(easter(oxford, 2025, 4, 16))

        val moscow = info("2017370/524894/524901")
        // For the moscow path the Orthodox Easter is used. The western Sunday of one year does not
        // count, while the next year both reckonings fall on the same Sunday.
        assertTrue(easter(moscow, 2024, 5, 5))
        assertFalse(easter(moscow, 2024, 3, 31))
        assertTrue(easter(moscow, 2025, 4, 20))
        assertFalse(easter(moscow, 2025, 4, 22))
    }

    @Test
    fun dayAndNight() {
        val noon = TimeUtil.createDate(2024, 6, 21) + 12 * 3600000
        val midnight = TimeUtil.createDate(2024, 6, 21)
        // At noon GMT in June, Oxford is in daylight and not at night. At GMT midnight it is night
        // and not daylight.
        assertTrue(oxford.isDaylight(noon))
        assertFalse(oxford.isNightAtGmt(noon))
        assertTrue(oxford.isNightAtGmt(midnight))
        assertFalse(oxford.isDaylight(midnight))

        // The sun culminates at 90 - 51.75 + 23.44 degrees, and is 51.75 + 23.44 - 90 at midnight
        val computer = SunMoonStateComputer()
        computer.setTime(noon)
        assertEquals(61.69, computer.computeState(EarthPosition(51.75, -1.26)).sunElevation, 0.3)
        computer.setTime(midnight)
        assertEquals(-14.81, computer.computeState(EarthPosition(51.75, -1.26)).sunElevation, 0.3)
    }
}
