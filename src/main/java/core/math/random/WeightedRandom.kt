package core.math.random

/**
 * Picks one of the values at random, each with a chance in proportion to its weight.
 */
class WeightedRandom<T>(private val items: Array<Pair<Float, T>>) {
    private val total = items.sumOf { it.first.toDouble() }

    fun next(): T {
        var r = Math.random() * total
        for (item in items) {
            r -= item.first
            if (r < 0) {
                return item.second
            }
        }
        // Float rounding can leave r just above zero after the last weight, and the last positive
        // weight takes it.
        return items.last { it.first > 0 }.second
    }
}
