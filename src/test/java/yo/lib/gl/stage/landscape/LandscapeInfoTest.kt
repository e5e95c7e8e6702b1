/*
 * Checks two things about LandscapeInfo. Flag changes are gathered into one change event that
 * waits on the main looper, and apply() delivers a pending change at once. It also checks how
 * successive manifests are merged by view id.
 */
package yo.lib.gl.stage.landscape

import android.os.Looper
import core.lib.event.DataEvent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import rs.lib.mp.event.EventListeners

@RunWith(RobolectricTestRunner::class)
class LandscapeInfoTest {
    @Test
    fun flagsChangedTogetherGiveOneEvent() {
        val info = LandscapeInfo("https://landscape.app.example/l/x")
        val deltas = ArrayList<LandscapeInfoDelta>()
        info.onChange.add(EventListeners.create { deltas.add((it as DataEvent).data as LandscapeInfoDelta) })
        // Under Robolectric the posted change waits until the main looper is idled, so no delta
        // arrives during these four setters.
        info.like()
        info.setNew(true)
        info.setNotified(false)
        info.setRedownloadPending(true)
        assertEquals(0, deltas.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, deltas.size)
        // The single delta covers the whole batch and is marked as all.
        assertTrue(deltas[0].all && info.isLiked && info.isNew && !info.isNotified)

        info.setNew(true)
        info.disLike()
        // apply() sends the pending change at once. Idling afterwards adds nothing, so the change
        // is not delivered twice.
        info.apply()
        assertEquals(2, deltas.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, deltas.size)
    }

    @Test
    fun setManifestKeepsTheDefaultViewFirst() {
        val info = LandscapeInfo("village")
        // With no manifest set, toString prints null for both manifest and path.
        assertEquals("id=village, manifest=null, path=null", info.toString())
        val first = LandscapeManifest()
        first.views.add(LandscapeViewManifest("night"))
        first.views.add(LandscapeViewManifest("winter"))
        info.setManifest(first)
        val second = LandscapeManifest()
        second.views.add(LandscapeViewManifest("winter"))
        second.views.add(LandscapeViewManifest("rain"))
        // The second manifest supplies the default view and replaces "winter" with its own entry.
        // "night" keeps the first manifest's entry, and "rain" is added, so views are merged by id
        // rather than replaced wholesale.
        info.setManifest(second)
        assertSame(second.defaultView, info.defaultView.manifest)
        assertSame(second.views[1], info.findViewById("winter")!!.manifest)
        assertSame(first.views[1], info.findViewById("night")!!.manifest)
        assertNotNull(info.findViewById("rain"))
    }
}
