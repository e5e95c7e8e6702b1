package yo.lib.model.location

object LocationUtil {
    private const val GN = "gn:"

    /**
     * Adds "gn:" to a bare geonames id (digits only); other ids stay as they are.
     */
    @JvmStatic
    fun normalizeId(id: String): String = if (id.isNotEmpty() && id.all { it.isDigit() }) GN + id else id

    @JvmStatic
    fun normalizeIdOrNull(id: String?): String? = if (id == null) null else normalizeId(id)

    @JvmStatic
    fun stripGn(id: String): String = if (id.startsWith(GN)) id.substring(GN.length) else id
}
