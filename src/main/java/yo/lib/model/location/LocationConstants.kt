/*
 * Maps geonames country ids to two-letter codes and derives two sets of ids from that map by code.
 * idsOf keeps the ids whose code is among the given ones. A code with no entry in
 * geonameIdToCountryCode therefore drops out of the sets without any error.
 */
package yo.lib.model.location

/**
 * Country facts, keyed by the country's geonames id.
 */
object LocationConstants {
    val geonameIdToCountryCode: Map<String, String> = mapOf(
        "2635167" to "gb", "6252001" to "us", "6251999" to "ca", "2017370" to "ru", "690791" to "ua",
        "630336" to "by", "1522867" to "kz", "3194884" to "me", "6290252" to "rs", "2963597" to "ie",
        "2077456" to "au", "2186224" to "nz", "1269750" to "in", "1861060" to "jp", "953987" to "za",
        "1168579" to "pk", "1210997" to "bd", "1605651" to "th", "1643084" to "id", "1733045" to "my",
        "1880251" to "sg", "1819730" to "hk", "192950" to "ke", "1227603" to "lk", "146669" to "cy",
        "2562770" to "mt", "3489940" to "jm", "2921044" to "de", "3017382" to "fr", "3175395" to "it",
        "2510769" to "es", "2750405" to "nl", "798544" to "pl", "390903" to "gr", "1814991" to "cn",
        "3469034" to "br", "3996063" to "mx", "102358" to "sa", "294640" to "il", "357994" to "eg",
        "289688" to "qa", "285570" to "kw", "290291" to "bh", "286963" to "om", "248816" to "jo",
        "99237" to "iq", "163843" to "sy", "69543" to "ye", "2589581" to "dz", "2215636" to "ly"
    )

    /**
     * Filters the whole map on each call; for example, idsOf("gb") yields {"2635167"}.
     */
    private fun idsOf(vararg codes: String): Set<String> = geonameIdToCountryCode.filterValues { it in codes }.keys

    /**
     * This must stay below geonameIdToCountryCode, because object properties initialize top-down
     * and idsOf reads the map. The result holds geonames ids, not codes.
     */
    val LEFT_HAND_TRAFFIC_COUNTRIES: Array<String> = idsOf(
        "gb", "ie", "au", "nz", "in", "jp", "za", "pk", "bd", "th", "id", "my", "sg", "hk", "ke", "lk",
        "cy", "mt", "jm"
    ).toTypedArray()

    /**
     * "bd" is also listed among the left-hand traffic countries, so its id is in both sets.
     */
    val FRI_SAT_WEEKEND_COUNTRIES_SET: Set<String> = idsOf(
        "sa", "il", "eg", "qa", "kw", "bh", "om", "jo", "iq", "sy", "ye", "dz", "ly", "bd"
    )
}
