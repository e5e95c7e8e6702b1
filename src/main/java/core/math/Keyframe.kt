package core.math

/**
 * A value at a key, for [Interpolator].
 */
class Keyframe<T>(val key: Float, val value: T)
