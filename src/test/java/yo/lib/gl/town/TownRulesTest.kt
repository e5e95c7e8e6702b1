/*
 * Pins down three helpers the town code relies on. Interpolator must hold its end values outside
 * its keys. WeightedRandom must never pick a zero-weight entry. ColorTransforms must tint and
 * combine its eight-float arrays in a set order.
 */
package yo.lib.gl.town

import core.math.Interpolator
import core.math.Keyframe
import core.math.random.WeightedRandom
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import rs.lib.mp.color.ColorTransforms

class TownRulesTest {
    @Test
    fun interpolatorHoldsEndValuesOutsideItsKeys() {
        val interpolator = Interpolator(arrayOf<Keyframe<*>>(Keyframe(1f, 2f), Keyframe(3f, 4f)))
        assertEquals(2f, interpolator.get(0f))
        // At 2, halfway between keys (1, 2) and (3, 4), the result is 3. Below the first key it
        // stays 2, and past the last it stays 4.
        assertEquals(3f, interpolator.get(2f))
        assertEquals(4f, interpolator.get(5f))
    }

    @Test
    fun weightedRandomNeverPicksZeroWeight() {
        val random = WeightedRandom(arrayOf(Pair(0f, "a"), Pair(1f, "b"), Pair(0f, "c")))
        // Only "b" has weight, so a thousand draws must all give "b".
        repeat(1000) { assertEquals("b", random.next()) }
    }

    @Test
    fun colorTransformsTintAndCombineInOrder() {
        val red = ColorTransforms.create()
        ColorTransforms.setTint(red, 0xFF0000, 1f)
        assertArrayEquals(floatArrayOf(0f, 0f, 0f, 1f, 1f, 0f, 0f, 0f), red, 0f)
        val halfBlue = ColorTransforms.create()
        ColorTransforms.setTint(halfBlue, 0x0000FF, 0.5f)
        val out = ColorTransforms.create()
        ColorTransforms.combine(red, halfBlue, out)
        assertArrayEquals(floatArrayOf(0f, 0f, 0f, 1f, 0.5f, 0f, 0.5f, 0f), out, 0f)
        // The output may alias an input. With red as the second argument the result equals red,
        // while the reverse order above gave the mixed values.
        ColorTransforms.combine(halfBlue, red, halfBlue)
        assertArrayEquals(red, halfBlue, 0f)
        // setTintBright overwrites every value in out rather than blending with the combined
        // result.
        ColorTransforms.setTintBright(out, 0x00FF00, 0.5f)
        assertArrayEquals(floatArrayOf(1f, 1f, 1f, 1f, 0f, 0.5f, 0f, 0f), out, 0f)
    }
}
