/*
 * Drives the location properties screen and the station picker under Robolectric. Station and
 * weather data come from a WeatherServer process that reads the temp file written when the test
 * instance is created. The port is picked and stored in HttpRequester.URL_PROPERTY at
 * construction. The server starts only when a test calls startServer, so a test can first see it
 * down. openPicker clicks the station row and builds the picker from the intent the screen started
 * for a result. pick clicks a picker row and hands the picker's result back to the screen, as a
 * real result round trip would.
 */
package yo.host.ui.location.properties

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.json.JsonParser
import yo.app.AppRunner
import yo.app.R
import yo.app.StandInServer
import yo.host.model.server.api.http.HttpRequester
import yo.lib.gl.ui.weather.WeatherIcon
import yo.lib.model.location.LocationInfo
import yo.lib.model.location.LocationInfoCollection
import yo.widget.WidgetHelper

@RunWith(RobolectricTestRunner::class)
class StationPickerTest {
    /**
     * Each line holds a kind, a key and a JSON payload. EGTK appears twice, and the picker test
     * expects four rows: Default plus three stations, with no Kidlington row. X2 has no weather
     * line.
     */
    private val data = File.createTempFile("weather", ".txt").apply {
        writeText("""
stations 51.75,-1.26 [{"id":"EGTK","name":"Oxford","type":"metar"},{"id":"X1","name":"Jericho","type":"pws"},{"id":"EGTK","name":"Kidlington","type":"metar"},{"id":"X2","name":"Headington","type":"pws"}]
weather gn:2640729 {"temperature":12.5,"clouds":"clear"}
weather EGTK {"updateTime":"2024-05-01T10:20:00Z","temperature":11,"precipitation":"rain"}
weather pws:X1 {"temperature":-0.6}
""")
    }
    /**
     * JUnit creates a new instance for each test, so each test gets its own port. The property
     * already holds that port before any activity is built.
     */
    private val port = StandInServer.freePort().also { System.setProperty(HttpRequester.URL_PROPERTY, "http://127.0.0.1:$it/server") }
    private var server: Process? = null

    /**
     * StandInServer.start returns only after the program prints its listening line, so requests
     * made after this call find it up.
     */
    private fun startServer() {
        server = StandInServer.start(port, "WeatherServer", emptyMap(), data.path)
    }

    /**
     * server stays null in tests that never started it, hence the safe call.
     */
    @After
    fun stop() {
        server?.destroy()
        data.delete()
    }


    /**
     * setup() runs the activity through create, start and resume, so its views exist when this
     * returns.
     */
    private fun properties(locationId: String) = Robolectric.buildActivity(LocationPropertiesActivity::class.java,
        Intent().putExtra("extraLocationId", locationId)).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Clicks the station row and starts the picker with the intent the screen asked for. */
    private fun openPicker(screen: Activity, isNight: Boolean = false): Pair<Intent, StationListActivity> {
        screen.findViewById<View>(R.id.weather_station).performClick()
        // This fails if the click started no activity for a result. The intent is kept so pick can
        // pass it back with the result.
        val intent = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(StationListActivity::class.java.name, intent.component!!.className)
        // The picker gets a copy, so the night flag is not added to the intent kept for
        // receiveResult.
        val picker = Robolectric.buildActivity(StationListActivity::class.java, Intent(intent).putExtra("extraIsNight", isNight)).setup().get()
        return Pair(intent, picker)
    }

    private fun rows(picker: Activity) = picker.findViewById<ListView>(R.id.station_list)

    private fun row(picker: Activity, i: Int): View = rows(picker).getChildAt(i)

    /**
     * After the row click the picker must be finishing. Its recorded result code and intent are
     * then delivered to the screen against the original request intent.
     */
    private fun pick(screen: Activity, opened: Pair<Intent, StationListActivity>, i: Int) {
        val list = rows(opened.second)
        list.performItemClick(list.getChildAt(i), i, list.getItemIdAtPosition(i))
        assertTrue(opened.second.isFinishing)
        val result = shadowOf(opened.second)
        shadowOf(screen).receiveResult(opened.first, result.resultCode, result.resultIntent)
    }

    @Test
    fun propertiesScreenShowsLocationAndStationAndBackCloses() {
        // The shared collection may still hold a station from earlier state. It is cleared so the
        // row reads "Default".
        LocationInfoCollection.geti()["gn:2640729"].setStationInfo(null)
        val screen = properties("gn:2640729")
        val toolbar = screen.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Location properties", toolbar.title)
        assertEquals("Oxford", screen.text(R.id.location_name))
        assertEquals("Default", screen.text(R.id.station_name))
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun pickerListsStationsWithWeatherAndReturnsThePick() {
        startServer()
        val oxford = LocationInfoCollection.geti()["gn:2640729"]
        oxford.setStationInfo(null)
        val screen = properties("gn:2640729")
        var opened = openPicker(screen, isNight = true)
        val picker = opened.second
        assertEquals("Oxford / Weather station", picker.title)
        // Rows load their weather after the list appears. The wait ends when there are four rows
        // and every row's progress view is gone.
        AppRunner.await { rows(picker).count == 4 && (0 until 4).all { row(picker, it).findViewById<View>(R.id.progress).visibility == View.GONE } }
        fun cell(i: Int, id: Int) = row(picker, i).findViewById<TextView>(id).text.toString()
        // Subtracting the icon resource base from the drawable's resource id gives the WeatherIcon
        // code that the next check compares.
        fun icon(i: Int) = shadowOf(row(picker, i).findViewById<ImageView>(R.id.weather_icon).drawable).createdFromResId - WidgetHelper.getIconResourceBase(null)
        assertEquals(listOf("Default", "Airport Oxford", "Jericho", "Headington"), (0 until 4).map { cell(it, R.id.title) })
        // Headington has no weather line in the data, so its temperature view is hidden.
        assertEquals(View.GONE, row(picker, 3).findViewById<View>(R.id.temperature).visibility)
        // Temperatures are rounded: 12.5 shows as "13°", 11 as "11°" and -0.6 as "-1°".
        assertEquals(listOf("13°", "11°", "-1°"), (0 until 3).map { cell(it, R.id.temperature) })
        // The picker was opened with isNight true, so clear sky gives CLEAR_NIGHT. Rain gives
        // RAIN, and a temperature-only payload gives UNSUPPORTED.
        assertEquals(listOf(WeatherIcon.CLEAR_NIGHT, WeatherIcon.RAIN, WeatherIcon.UNSUPPORTED), (0 until 3).map { icon(it) })
        assertEquals("We recommend", cell(0, R.id.summary))
        // A regex is used because the age since updateTime in days and hours grows with the clock.
        assertTrue(cell(1, R.id.summary), cell(1, R.id.summary).matches(Regex("EGTK \\(\\d+ d \\d+ h\\)")))
        assertEquals("X1", cell(2, R.id.summary))
        // No row is checked while the location has no station.
        assertEquals(ListView.INVALID_POSITION, rows(picker).checkedItemPosition)

        // Picking the pws row stores the id with its type prefix. The test expects the current
        // provider id to read metar afterwards.
        pick(screen, opened, 2)
        assertEquals("Jericho", screen.text(R.id.station_name))
        assertEquals("pws:X1", oxford.getStationInfo()!!.id)
        assertEquals("metar", oxford.getProviderId("current"))

        opened = openPicker(screen)
        // The stored station is marked again only after the rows load, so the test waits for row 2
        // to be checked.
        AppRunner.await { rows(opened.second).checkedItemPosition == 2 }
        // Picking Default clears both the station and the current provider.
        pick(screen, opened, 0)
        assertEquals("Default", screen.text(R.id.station_name))
        assertNull(oxford.getStationInfo())
        assertNull(oxford.getProviderId("current"))
    }

    @Test
    fun serverDownShowsErrorAndRetryLoads() {
        // The picker is built directly with the extras the screen would send. The script URL
        // points at this test's port while nothing listens on it yet.
        val intent = Intent().putExtra("extraLocationId", "gn:2640729").putExtra("extraLatitudeId", 51.75)
            .putExtra("extraLongitudeId", -1.26).putExtra("extraServerScriptUrl", "http://127.0.0.1:$port/server")
        val picker = Robolectric.buildActivity(StationListActivity::class.java, intent).setup().get()
        val error = picker.findViewById<View>(R.id.errorView)
        // The failed load must show the error view and hide the list.
        AppRunner.await { error.visibility == View.VISIBLE }
        assertEquals(View.GONE, rows(picker).visibility)
        // After the server starts, Retry must load all four rows and hide the error.
        startServer()
        picker.findViewById<View>(R.id.retryButton).performClick()
        AppRunner.await { rows(picker).visibility == View.VISIBLE }
        assertEquals(View.GONE, error.visibility)
        assertEquals(4, rows(picker).count)
    }

    @Test
    fun locationWithoutCoordinatesShowsOnlyDefault() {
        // Without coordinates no stations can be fetched. The picker must list only Default and
        // hide its progress container.
        val info = LocationInfo(null)
        info.readJson(JsonParser.parse("""{"server":{"id":"gn:1","name":"Nowhere","path":"1/2/1"}}""").jsonObject)
        LocationInfoCollection.geti().put(info)
        val picker = openPicker(properties("gn:1")).second
        assertEquals(1, rows(picker).count)
        assertEquals(View.GONE, picker.findViewById<View>(R.id.progress_container).visibility)
    }
}
