package yo.lib.gl.town.train

import yo.lib.gl.stage.landscape.LandscapeView
import yo.lib.gl.stage.model.YoStageModel

/**
 * A train of the given kind ("passenger", ...) running through the landscape.
 */
open class Train(private val landscapeView: LandscapeView, val kind: String) {
    /**
     * Read through the landscape view on each access, not kept.
     */
    protected val stageModel: YoStageModel
        get() = landscapeView.stageModel
}
