package rs.lib.mp.locale

/**
 * The app has only English texts, so the key is the text.
 */
object Translator {
    @JvmStatic
    fun translate(key: String): String = key
}

fun translate(key: String): String = Translator.translate(key)
