package yo.lib.gl.town.train

import rs.lib.mp.pixi.DisplayObjectContainer
import rs.lib.mp.pixi.Stage

import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.model.YoStageModel

/**
 * The head of a [Train], drawn by [container]. Its kind names its sounds and lights its parts in
 * [doUpdateLight].
 */
abstract class Locomotive(
    val train: Train,
    protected val landscapeView: LandscapeView,
    private val container: DisplayObjectContainer
) {
    /**
     * Sound paths and volumes each subclass fixes for its kind.
     */
    abstract val hornSoundPath: String
    abstract val hornVolume: Float
    abstract val engineSoundPath: String
    abstract val maxEngineVolume: Float

    /**
     * Where the first carriage attaches, in pixels from the locomotive's origin.
     */
    var attachX = 0f

    /**
     * Depth in the landscape, in pixels.
     */
    var worldZ = 0f

    /**
     * Null while the container is not on a stage.
     */
    val stage: Stage?
        get() = container.stage

    /**
     * Read through the landscape view on each access, not kept.
     */
    protected val stageModel: YoStageModel
        get() = landscapeView.stageModel

    /**
     * Takes the stage's current light.
     */
    fun updateLight() {
        // Subclasses do the actual lighting in doUpdateLight().
        doUpdateLight()
    }

    protected abstract fun doUpdateLight()
}
