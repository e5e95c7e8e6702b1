/*
 * Exercises town pieces against a YoStageModel made for "clip". The checks cover crowd density by
 * hour, passenger train randomising, the diesel locomotive's part layout and headlight, and the
 * actors preload task on a temporary folder. Tests move time by setting
 * model.moment.localRealHour. Each test instance has its own model, so hours and colour transforms
 * set in one test do not reach another.
 */
package yo.lib.gl.town

import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import rs.lib.mp.color.ColorTransforms
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Renderer
import yo.lib.gl.stage.YoStage
import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.model.YoStageModel
import yo.lib.gl.town.man.Man
import yo.lib.gl.town.street.ClassicTownActorsPreloadTask
import yo.lib.gl.town.street.MenDensityController
import yo.lib.gl.town.train.DieselLocomotive
import yo.lib.gl.town.train.PassengerTrain
import yo.lib.gl.town.train.Train

@RunWith(RobolectricTestRunner::class)
class TownTest {
    @get:Rule
    val tmp = TemporaryFolder()

    private val model = YoStageModel("clip")

    @Test
    fun crowdDensityFollowsTheHour() {
        val density = MenDensityController(model)
        // at sets the hour on the shared model before asking the controller, because
        // findCurrentDensity reads the current moment.
        fun at(hour: Float): Float {
            model.moment.localRealHour = hour
            return density.findCurrentDensity()
        }
        // Expected densities: 1 at hour 8, about 0.5833 at 12, and 2/3 at 7.5.
        assertEquals(1f, at(8f), 0f)
        assertEquals(0.5833f, at(12f), 0.001f)
        assertEquals(2 / 3f, at(7.5f), 0.001f)
        // Once debugDensity is set it replaces the hour-based value.
        density.debugDensity = 0.2f
        assertEquals(0.2f, at(12f), 0f)
    }

    @Test
    fun passengerTrainKeepsItsColourAndDensityInRange() {
        val train = PassengerTrain(LandscapeView(model, 1f, 10f))
        train.randomise()
        val color = train.carriageColor
        // The carriage colour must be one of three values.
        assertTrue(color in intArrayOf(8139057, 3692149, 5339200))
        // Randomising twenty times at every hour must keep the passenger density within 0.1 to 1.
        for (hour in 0..23) {
            model.moment.localRealHour = hour.toFloat()
            repeat(20) {
                train.randomise()
                assertTrue(train.passengerDensity in 0.1f..1f)
            }
        }
        // The colour picked by the first randomise stays the same through all later calls.
        assertEquals(color, train.carriageColor)
    }

    @Test
    fun dieselLocomotivePlacesPartsAndLightsItsHeadlight() {
        val view = LandscapeView(model, 2f, 10f)
        val loco = DisplayObjectContainer()
        val body = part("body", loco)
        part("glass", loco)
        listOf("color1", "color2", "top").forEach { part(it, body) }
        val engineer = Man()
        val headlight = DisplayObject()
        val diesel = DieselLocomotive(Train(view, "test"), view, loco, engineer, headlight)
        // The constructor must put the engineer first among the loco's children and add the
        // headlight under the name "head_light".
        assertSame(engineer, loco.getChildAt(0))
        assertSame(headlight, loco.getChildByName("head_light"))
        assertEquals(90f, engineer.x, 0f)
        assertEquals(-94f, headlight.y, 0f)
        assertEquals(913.4f, diesel.attachX, 0.01f)

        // Off stage the light is left as it is.
        diesel.updateLight()
        assertTrue(headlight.isVisible)
        val light = ColorTransforms.create()
        ColorTransforms.setTint(light, 0xFFCC00, 1f)
        // The tint stored under "light" is what the headlight must copy once the loco is on a
        // YoStage.
        model.colorTransforms["light"] = light
        YoStage(Renderer(File(".")), model).addChild(loco)
        model.light.isDarkForHuman = true
        // On stage and dark for humans, the headlight is visible and carries the light transform.
        diesel.updateLight()
        assertTrue(headlight.isVisible)
        assertArrayEquals(light, headlight.colorTransform, 0f)
        model.light.isDarkForHuman = false
        // When it is no longer dark, the headlight is hidden.
        diesel.updateLight()
        assertFalse(headlight.isVisible)
    }

    @Test
    fun actorsPreloadAttachesTheTreeOrLogsAFailedArmatureLoad() {
        // The clip has folders for four people and a cat but none for a dog, and the share folder
        // holds an empty actors.png.
        val clip = tmp.newFolder("clip")
        listOf("man/gentleman", "man/woman", "man/boy", "man/girl", "animals/cat")
            .forEach { File(clip, "stage/$it").mkdirs() }
        File(tmp.newFolder("landscape", "share"), "actors.png").createNewFile()
        val stage = YoStage(Renderer(tmp.root), YoStageModel(clip.path))
        val failed = ClassicTownActorsPreloadTask(stage)
        failed.start()
        // The load fails and logs its message, yet a sprite tree still exists, with texture
        // filtering 0.
        assertFalse(failed.isSuccess)
        assertEquals(0, failed.getSpriteTree().getTexture().filtering)
        assertTrue(ShadowLog.getLogs().any { it.msg == "Americana actors load failed" })

        // The only change between the two runs is the dog folder. With it present the task
        // succeeds and uses filtering 1.
        File(clip, "stage/animals/dog").mkdirs()
        val task = ClassicTownActorsPreloadTask(stage)
        task.start()
        assertTrue(task.isSuccess)
        val tree = task.getSpriteTree()
        assertEquals(1, tree.getTexture().filtering)
        // The armature factory collection shares the task's sprite tree and holds six scales.
        assertSame(tree, task.getArmatureFactoryCollection().spriteTree)
        assertEquals(6, task.getArmatureFactoryCollection().scales.size)
    }

    /**
     * Makes a named empty container and adds it to the parent, so the locomotive finds its parts
     * by name.
     */
    private fun part(name: String, parent: DisplayObjectContainer) =
        DisplayObjectContainer().also {
            it.name = name
            parent.addChild(it)
        }
}
