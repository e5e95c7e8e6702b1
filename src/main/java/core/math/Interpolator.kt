package core.math

/**
 * Float values between keyframes sorted by key, linear from one keyframe to the next. Before the
 * first key the first value holds, after the last key the last one.
 */
class Interpolator(private val keyframes: Array<Keyframe<*>>) {
    fun get(key: Float): Any? {
        // This is the first keyframe past key, so a.key <= key < b.key and the division is never
        // by zero.
        val i = keyframes.indexOfFirst { it.key > key }
        if (i == 0) {
            return keyframes[0].value
        }
        if (i == -1) {
            return keyframes.last().value
        }
        val a = keyframes[i - 1]
        val b = keyframes[i]
        val from = a.value as Float
        // For example, keyframes (0, 10) and (10, 20) give 15 at key 5.
        return from + (b.value as Float - from) * (key - a.key) / (b.key - a.key)
    }
}
