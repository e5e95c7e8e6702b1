package yo.lib.gl.stage

import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.Stage

import yo.lib.gl.stage.model.YoStageModel

/**
 * Stand-in for the engine's landscape stage: the root of the display tree, with its renderer and
 * its model.
 */
class YoStage(private val myRenderer: Renderer, private val myStageModel: YoStageModel) : Stage() {
    fun getRenderer(): Renderer = myRenderer

    fun getStageModel(): YoStageModel = myStageModel
}
