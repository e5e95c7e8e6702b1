package yo.lib.gl.town.train

import core.math.Interpolator
import core.math.Keyframe

/**
 * Carriage colours that test runs step through.
 */
val TEST_COLORS = intArrayOf(8139057, 3692149, 5339200)

/**
 * Hours fall between keyframes, e.g. hour 9 lies between the 1 at 8 and the 0.5 at 10.
 */
object PassengerFactory {
    /**
     * Passenger density by local hour: full in the rush hours, 0.1 at night.
     */
    val densityInterpolator = Interpolator(arrayOf<Keyframe<*>>(
        Keyframe(5f, 0.1f),
        Keyframe(8f, 1f),
        Keyframe(10f, 0.5f),
        Keyframe(16f, 0.5f),
        Keyframe(18f, 1f),
        Keyframe(23f, 0.1f)
    ))
}
