package yo.lib.gl.stage.model

import rs.lib.mp.color.ColorTransforms

/**
 * Stand-in for the engine's stage model: the moment's local hour, the light, the colour transforms
 * the stage gives its parts by name, and the folder of the stage's clips.
 */
class YoStageModel(val clipDir: String) {
    val moment = Moment()
    val light = Light()

    /**
     * By name; null names the one for ordinary parts. A missing one leaves colours as they are.
     */
    val colorTransforms = HashMap<String?, FloatArray>()

    /**
     * Puts the named transform into [ct]. The stand-in has no air, so [distance] changes nothing.
     */
    fun findColorTransform(ct: FloatArray, distance: Float, name: String? = null) {
        (colorTransforms[name] ?: ColorTransforms.create()).copyInto(ct)
    }

    class Moment {
        var localRealHour = 0f
    }

    class Light {
        var isDarkForHuman = false
    }
}
