/*
 * Runs LocationInfoDownloadTask against a WeatherServerProcess that serves location lines. It
 * checks the infos stored in the shared collection and the JSON files saved under
 * filesDir/locations. It also checks that a changed city digest fires one change event, that
 * landscape version changes update flags, and that a 404 fails. Between downloads the test
 * rewrites the server data to change what the next request sees.
 */
package yo.lib.model.location

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import rs.lib.LibSystem
import rs.lib.mp.event.EventListeners
import yo.app.AppRunner
import yo.lib.gl.stage.landscape.LandscapeInfoCollection
import yo.lib.model.server.LandscapeServer

@RunWith(RobolectricTestRunner::class)
class LocationInfoDownloadTaskTest {
    /**
     * Didsbury points at city 2643123. Its e_city_digest equals Manchester's e_digest, both "m1",
     * so rewriting "m1" changes both at once.
     */
    private fun data(londonLandscapes: String) = """
location gn:2643743 {"id":"gn:2643743","name":"London","path":"2635167/6269131/2643743","latitude":"51.51","longitude":"-0.13","landscapes":[$londonLandscapes]}
location 2651269 {"id":"gn:2651269","name":"Didsbury","path":"2635167/6269131/2651269","city":"2643123","e_city_digest":"m1"}
location 2643123 {"id":"gn:2643123","name":"Manchester","path":"2635167/6269131/2643123","e_digest":"m1"}
"""

    /**
     * download starts the task, polls with AppRunner.await until it finishes, and prints the
     * outcome before returning the task for checks.
     */
    private fun download(id: String, manager: LocationManager): LocationInfoDownloadTask {
        val request = ServerLocationInfoRequest(id)
        request.clientItem = "test"
        val task = LocationInfoDownloadTask(request, manager)
        task.start()
        AppRunner.await { task.isFinished }
        println("downloaded $id: success=${task.isSuccess}, error=${task.error}")
        return task
    }

    /**
     * Reads the file the task saved for an id, and throws if the file is missing.
     */
    private fun saved(id: String) = File(RuntimeEnvironment.getApplication().filesDir, "locations/$id.json").readText()

    @Test
    fun downloadsLocationsCitiesAndLandscapeUpdates() {
        // The application context is set before any download so the files directory is available
        // for saving.
        LibSystem.geti().context = RuntimeEnvironment.getApplication()
        // use closes the server process when the block ends, even if an assertion fails.
        WeatherServerProcess(data("""{"id":"a","version":1}""")).use { server ->
            val manager = LocationManager()
            manager.fixedHomeId = "2643743"
            val collection = LocationInfoCollection.geti()

            assertTrue(download("2643743", manager).isSuccess)
            val london = collection["gn:2643743"]
            assertEquals("London", london.formatTitle())
            assertTrue(saved("2643743").contains("\"London\""))

            // Downloading the district also stores its city. Both files must be saved, and the
            // title must combine city and district.
            assertTrue(download("2651269", manager).isSuccess)
            val district = collection["gn:2651269"]
            println("district: " + district.formatTitleWithSubtitle())
            assertEquals("Manchester, Didsbury", district.formatTitleWithSubtitle())
            assertTrue(saved("2643123").contains("\"Manchester\""))
            assertTrue(saved("2651269").contains("\"Didsbury\""))

            // Both digests become "m2". Downloading the district again must raise exactly one
            // change on it and update the stored city's digest.
            server.write(data("").replace("m1", "m2"))
            var changes = 0
            district.onChange.add(EventListeners.create { changes++ })
            assertTrue(download("2651269", manager).isSuccess)
            assertEquals(1, changes)
            assertEquals("m2", collection["gn:2643123"].serverInfo.digest)

            // Landscape "a" goes from version 1 to 2, and "b" appears for the first time.
            server.write(data("""{"id":"a","version":2},{"id":"b","version":1}"""))
            assertTrue(download("2643743", manager).isSuccess)
            val a = LandscapeInfoCollection.geti().get(LandscapeServer.resolvePhotoLandscapeUrl("a"))!!
            val b = LandscapeInfoCollection.geti().get(LandscapeServer.resolvePhotoLandscapeUrl("b"))!!
            println("landscape a: redownload=${a.isRedownloadPending}, new=${a.isNew}; b: new=${b.isNew}, notified=${b.isNotified}")
            // A newer version of "a" marks it for redownload without making it new. The unseen "b"
            // is new and not yet notified.
            assertTrue(a.isRedownloadPending)
            assertFalse(a.isNew)
            assertTrue(b.isNew)
            assertFalse(b.isNotified)
            assertTrue(saved("2643743").contains("\"b\""))

            // An unknown id fails with HTTP 404 in the error details and stores nothing.
            val failed = download("404", manager)
            assertFalse(failed.isSuccess)
            assertTrue(failed.error!!.details.contains("HTTP 404"))
            assertNull(collection.getOrNull("404"))
        }
    }
}
