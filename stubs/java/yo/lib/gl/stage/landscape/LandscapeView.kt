package yo.lib.gl.stage.landscape

import yo.lib.gl.stage.model.YoStageModel

/**
 * Stand-in for the engine's landscape view: its stage model, the scale its vector art is drawn at
 * and how many pixels make a metre of depth.
 */
class LandscapeView(val stageModel: YoStageModel, val vectorScale: Float, val pixelsPerMeter: Float)
