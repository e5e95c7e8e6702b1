package yo.lib.model.location.climate

/**
 * The seasons of a location by the date each starts, as the server writes them:
 * "MM.DD:season" entries joined by "/".
 */
class SeasonMap(text: String?) {
    private val entries: List<Pair<String, String>> = (text ?: "").split("/").filter { it.isNotEmpty() }.map {
        val i = it.indexOf(':')
        // Splits at the first ':', so "03.21:spring" gives ("03.21", "spring"). Every non-empty
        // entry must hold a ':'.
        Pair(it.substring(0, i), it.substring(i + 1))
    }

    fun isEmpty(): Boolean = entries.isEmpty()

    /**
     * Writes back the same "/"-joined form, with empty entries dropped.
     */
    override fun toString(): String = entries.joinToString("/") { it.first + ":" + it.second }
}
