/*
 * Checks JsonLoadTask's finish, retry and cancel rules against a WeatherServerProcess. A manual
 * task whose failed finish is prevented stays unfinished until retry. A task that is not manual
 * finishes even though its listener prevents the finish. A task cancelled right after start is
 * finished at once, without success. The first listener also asserts that finish events arrive on
 * the main looper.
 */
package rs.lib.mp.json

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.event.EventListeners
import rs.lib.mp.task.TaskEvent
import yo.app.AppRunner
import yo.host.model.server.api.http.HttpRequester
import yo.lib.model.location.WeatherServerProcess

@RunWith(RobolectricTestRunner::class)
class JsonLoadTaskTest {
    @Test
    fun failedManualTaskWaitsForRetryAndOthersFinish() {
        WeatherServerProcess("").use { server ->
            val url = HttpRequester.geti().serverScriptUrl + "?request=weather&location="
            val task = JsonLoadTask(url + "1")
            task.isManual = true
            var finishes = 0
            task.onFinishSignal.add(EventListeners.create {
                assertSame(Looper.getMainLooper(), Looper.myLooper())
                finishes++
                if (task.error != null) (it as TaskEvent).preventDefault()
            })
            task.start()
            AppRunner.await { finishes == 1 }
            assertFalse(task.isFinished)
            // server.write supplies the body the retry receives, and the expected json shows it
            // wrapped under a "weather" key.
            server.write("weather 1 {\"temperature\":3}")
            task.retry(true, true)
            AppRunner.await { task.isFinished }
            assertEquals(2, finishes)
            assertEquals("{\"weather\":{\"temperature\":3}}", task.json.toString())

            val background = JsonLoadTask(url + "2")
            // This listener prevents every finish, yet the task is not manual, so it still
            // finishes, with an error.
            background.onFinishSignal.add(EventListeners.create { (it as TaskEvent).preventDefault() })
            background.start()
            AppRunner.await { background.isFinished }
            assertNotNull(background.error)

            val cancelled = JsonLoadTask(url + "1")
            cancelled.start()
            // Cancelling straight after start must make the task finished, cancelled and
            // unsuccessful at once, with no await.
            cancelled.cancel()
            assertTrue(cancelled.isFinished && cancelled.isCancelled && !cancelled.isSuccess)
        }
    }
}
