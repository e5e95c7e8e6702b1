package yo.lib.model.location

import android.os.Handler
import android.os.HandlerThread
import core.lib.event.DataEvent
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.event.EventListeners
import rs.lib.mp.json.JsonParser
import rs.lib.mp.time.TimeUtil
import yo.app.AppRunner

@RunWith(RobolectricTestRunner::class)
class LocationTest {
    private val thread = HandlerThread("location").apply { start() }
    private val events = LinkedBlockingQueue<Pair<Thread, LocationDelta>>()

    private fun <T> onThread(block: () -> T): T {
        val result = LinkedBlockingQueue<Result<T>>()
        Handler(thread.looper).post { result.add(runCatching(block)) }
        return result.poll(10, TimeUnit.SECONDS)!!.getOrThrow()
    }

    private fun next(): LocationDelta {
        AppRunner.await { events.isNotEmpty() }
        val (eventThread, delta) = events.poll()!!
        assertSame(thread, eventThread)
        return delta
    }

    @Test
    fun selectsByIdAndAsHomeOnTheLocationThread() {
        WeatherServerProcess("""
weather gn:2640729 {"updateTime":"2024-05-01T10:20:00Z","temperature":12.5}
weather gn:2639577 {"temperature":9}
weather EGTK {"temperature":11}
""").use {
            val reading = LocationInfo(null)
            reading.readJson(JsonParser.parse("""{"server":{"id":"gn:2639577","name":"Reading","path":"2635167/6269131/2639577"}}""").jsonObject)
            LocationInfoCollection.geti().put(reading)
            val manager = LocationManager()
            manager.fixedHomeId = "2639577"
            val location = onThread {
                Location(manager, "test").also {
                    it.onChange.add(EventListeners.create { e -> events.add(Pair(Thread.currentThread(), (e as DataEvent).data as LocationDelta)) })
                }
            }
            fun weather(): Float {
                assertTrue(next().weather!!.all)
                return onThread { location.weather.current!!.temperature }
            }

            location.select("gn:2640729")
            assertTrue(next().switched)
            assertEquals("Oxford", onThread { location.info!!.getName() })
            assertThrows(IllegalStateException::class.java) { location.info }
            assertEquals(12.5f, weather())
            println("Oxford selected on thread ${thread.name}, current weather 12.5")
            val june21 = TimeUtil.createDate(2024, 6, 21)
            assertTrue(onThread { location.isNightAtGmt(june21) })
            assertFalse(onThread { location.isNightAtGmt(june21 + 12 * 3600000) })

            location.select(Location.ID_HOME)
            assertTrue(next().switched)
            assertEquals("Reading", onThread { location.info!!.getName() })
            assertEquals(9f, weather())

            reading.setStationInfo(StationInfo("EGTK", "Kidlington"))
            reading.apply()
            assertTrue(next().info)
            assertEquals("EGTK", onThread { location.info!!.getStationInfo()!!.id })
            assertEquals(11f, weather())
            println("Reading selected as home, its station's weather 11")

            manager.fixedHomeId = "gn:2640729"
            assertTrue(next().home)
            assertEquals("Oxford", onThread { location.info!!.getName() })
            assertEquals(12.5f, weather())

            onThread { location.dispose() }
            manager.fixedHomeId = "gn:2639577"
            val end = System.currentTimeMillis() + 500
            AppRunner.await { System.currentTimeMillis() > end }
            assertTrue(events.isEmpty())
            thread.quitSafely()
        }
    }
}
