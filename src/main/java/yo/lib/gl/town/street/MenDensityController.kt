/*
 * Maps the stage's local real hour to a crowd density through a fixed keyframe table, unless
 * debugDensity overrides it. NaN in debugDensity means no override; any other value, including 0,
 * is returned unchanged.
 */
package yo.lib.gl.town.street

import core.math.Interpolator
import core.math.Keyframe

import yo.lib.gl.stage.model.YoStageModel

/**
 * A density factor reacting on the time of the day.
 */
class MenDensityController(val stageModel: YoStageModel) {
    var debugDensity: Float = Float.NaN

    fun findCurrentDensity(): Float {
        var result: Float
        if (!debugDensity.isNaN()) {
            result = debugDensity
        } else {
            val moment = stageModel.moment
            val hour = moment.localRealHour
            result = ourDensityInterpolator.get(hour) as Float
        }

        return result
    }

    companion object {
        /**
         * Keys are hours from 0 to 23. Density reaches 1 at hours 8 and 9 and again at 18 and 19,
         * and is lowest, about 0.083, at hour 0.
         */
        private val ourDensityInterpolator = Interpolator(arrayOf<Keyframe<*>>(
            Keyframe(0f, 0.083333336f),
            Keyframe(7f, 0.33333334f),
            Keyframe(8f, 1f),
            Keyframe(9f, 1f),
            Keyframe(10f, 0.5833333f),
            Keyframe(17f, 0.5833333f),
            Keyframe(18f, 1f),
            Keyframe(19f, 1f),
            Keyframe(21f, 0.75f),
            Keyframe(22f, 0.41666666f),
            Keyframe(23f, 0.16666667f)
        ))
    }
}
