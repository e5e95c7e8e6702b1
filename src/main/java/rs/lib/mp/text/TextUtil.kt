package rs.lib.mp.text

object TextUtil {
    /**
     * Replaces each "{i}" in the text with args[i].
     */
    @JvmStatic
    fun format(text: String, vararg args: Any?): String {
        var result = text
        for (i in args.indices) {
            // A null argument becomes "null", and placeholders past the last argument stay as they
            // are.
            result = result.replace("{$i}", args[i].toString())
        }
        return result
    }
}
