package rs.lib.mp.color

/**
 * Colour transforms as float arrays: the red, green, blue and alpha multipliers, then the red,
 * green, blue and alpha offsets (0..1). A channel c becomes c * multiplier + offset.
 */
object ColorTransforms {
    fun create(): FloatArray = floatArrayOf(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f)

    /**
     * Mixes the colours towards [color] by [amount]: 0 keeps them, 1 paints them all [color].
     */
    fun setTint(ct: FloatArray, color: Int, amount: Float) {
        set(ct, 1 - amount, color, amount)
    }

    /**
     * Adds [color] times [amount] to the colours, so they only get brighter.
     */
    fun setTintBright(ct: FloatArray, color: Int, amount: Float) {
        set(ct, 1f, color, amount)
    }

    /**
     * Puts into [out] the transform that applies [first], then [second]. [out] may be either one.
     */
    fun combine(first: FloatArray, second: FloatArray, out: FloatArray) {
        for (i in 0..3) {
            val m = second[i]
            // m is read before out[i] is written, so out may be second. Offsets are scaled by the
            // second multiplier.
            out[i + 4] = first[i + 4] * m + second[i + 4]
            // For example, 0.5c + 0.5 followed by 2c + 0.1 gives c + 1.1.
            out[i] = first[i] * m
        }
    }

    private fun set(ct: FloatArray, multiplier: Float, color: Int, amount: Float) {
        for (i in 0..2) {
            ct[i] = multiplier
            // Red, green and blue take bits 16, 8 and 0, so 0xFF8000 at amount 0.5 gives offsets
            // 0.5, about 0.25 and 0.
            ct[i + 4] = (color shr (16 - 8 * i) and 0xFF) / 255f * amount
        }
        // Alpha is left as it is.
        ct[3] = 1f
        ct[7] = 0f
    }
}
