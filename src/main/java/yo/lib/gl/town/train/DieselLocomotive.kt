/*
 * Builds a diesel locomotive's display from a prepared container and keeps its lighting matched to
 * the stage. The constructor finds the named body parts, sets fixed colors, and places the
 * engineer and headlight at scaled positions. doUpdateLight recolors the body by depth, tints the
 * glass differently for day and night, and shows the headlight only in the dark.
 */
package yo.lib.gl.town.train

import rs.lib.mp.color.ColorTransforms
import rs.lib.mp.pixi.DisplayObject
import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Rectangle

import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.town.man.Man

class DieselLocomotive(
    train: Train,
    landscapeView: LandscapeView,
    private val locoContainer: DisplayObjectContainer,
    engineer: Man,
    private val headlight: DisplayObject
) : Locomotive(train, landscapeView, locoContainer) {
    override val hornSoundPath: String = "train/diesel_horn"
    override val hornVolume: Float = 2f
    override val engineSoundPath: String = "train/diesel_engine_loop.ogg"
    override val maxEngineVolume: Float = 0.4f
    private val body: DisplayObjectContainer
    private val glass: DisplayObjectContainer
    private val color1: DisplayObjectContainer
    private val color2: DisplayObjectContainer
    private val top: DisplayObjectContainer
    private val lightCt: FloatArray = ColorTransforms.create()
    val airCt: FloatArray = ColorTransforms.create()
    val tintCt: FloatArray = ColorTransforms.create()

    /**
     * Each getChildByName result is cast directly. A container without body or glass, or a body
     * without color1, color2 and top, throws here.
     */
    init {
        this.body = this.locoContainer.getChildByName("body") as DisplayObjectContainer
        this.glass = this.locoContainer.getChildByName("glass") as DisplayObjectContainer
        this.color1 = this.body.getChildByName("color1") as DisplayObjectContainer
        this.color2 = this.body.getChildByName("color2") as DisplayObjectContainer
        this.top = this.body.getChildByName("top") as DisplayObjectContainer
        val scale = landscapeView.vectorScale
        // Offsets are given in vector units and multiplied by vectorScale; with a scale of 2,
        // attachX becomes 913.4.
        this.attachX = scale * 456.7f
        this.top.setColorLight(8947848)
        this.color1.setColorLight(9779500)
        this.color2.setAlpha(0.5f)
        engineer.autodispose = true
        // Inserted at index 0, the engineer comes first in the child list, beneath the other
        // parts.
        this.locoContainer.addChildAt(engineer, 0)
        engineer.setX(45.0F * scale)
        engineer.setY(-64.0F * scale)
        this.headlight.setX(17.0F * scale)
        this.headlight.setY(-47.0F * scale)
        headlight.name = "head_light"
        // An empty hit rectangle gives the headlight no hit area.
        headlight.setHitRect(Rectangle(0.0F, 0.0F, 0.0F, 0.0F))
        this.locoContainer.addChild(this.headlight)
    }

    override fun doUpdateLight() {
        if (this.stage == null) {
            return
        }
        val ppm = landscapeView.pixelsPerMeter
        // worldZ divided by pixelsPerMeter gives depth in meters; with worldZ 300 and 30 pixels
        // per meter, the ratio is 10.
        val ratio = this.worldZ / ppm
        stageModel.findColorTransform(lightCt, ratio)
        this.body.setColorTransform(lightCt)

        // The glass transform is requested, filled by combining the tint with airCt, and then
        // applied, so the request and apply calls bracket the change.
        val airColorTransform = this.glass.requestColorTransform()
        val light = stageModel.light
        if (light.isDarkForHuman) {
            ColorTransforms.setTint(tintCt, 9207617, 0.5F)
            ColorTransforms.combine(tintCt, airCt, airColorTransform)
        } else {
            ColorTransforms.setTintBright(tintCt, 7571852, 0.8F)
            ColorTransforms.combine(tintCt, airCt, airColorTransform)
        }

        this.glass.applyColorTransform()

        val headLight = stageModel.light
        // The headlight's color transform is computed only while it is visible.
        this.headlight.setVisible(headLight.isDarkForHuman)
        if (this.headlight.isVisible) {
            val lightColor = this.headlight.requestColorTransform()
            stageModel.findColorTransform(lightColor, ratio, "light")
            this.headlight.applyColorTransform()
        }
    }
}
