package rs.lib.mp.json

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonLiteral
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Reads and writes JSON trees; a missing object or key reads as null (or the default).
 */
object JsonUtil {
    @JvmStatic
    fun getObject(json: JsonObject?, key: String): JsonObject? = json?.get(key) as? JsonObject

    @JvmStatic
    fun getArray(json: JsonObject?, key: String): JsonArray? = json?.get(key) as? JsonArray

    /**
     * The text of a primitive, numbers included.
     */
    @JvmStatic
    fun getString(json: JsonObject?, key: String): String? = (json?.get(key) as? JsonPrimitive)?.contentOrNull

    @JvmStatic
    fun getBoolean(json: JsonObject?, key: String, defaultValue: Boolean): Boolean {
        // Only "true" is true, so "yes" gives false. A missing key or JSON null gives the default.
        val s = getString(json, key) ?: return defaultValue
        return s == "true"
    }

    /**
     * A null value is left out.
     */
    @JvmStatic
    fun putString(map: MutableMap<String, JsonElement>, key: String, value: String?) {
        if (value != null) map[key] = JsonLiteral(value)
    }

    /**
     * The default value is left out.
     */
    @JvmStatic
    fun putBoolean(map: MutableMap<String, JsonElement>, key: String, value: Boolean, defaultValue: Boolean) {
        // A reader using the same default reads the value back.
        if (value != defaultValue) map[key] = JsonLiteral(value)
    }

    @JvmStatic
    fun putElement(map: MutableMap<String, JsonElement>, key: String, element: JsonElement) {
        map[key] = element
    }

    @JvmStatic
    fun stringify(json: JsonElement?): String = json.toString()
}
