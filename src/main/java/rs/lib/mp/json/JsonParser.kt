/*
 * Parses JSON text into a tree with one Json instance, in stable configuration, shared by all
 * callers.
 */
package rs.lib.mp.json

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonConfiguration
import kotlinx.serialization.json.JsonElement

object JsonParser {
    private val json = Json(JsonConfiguration.Stable)

    @JvmStatic
    fun parse(text: String): JsonElement = json.parseJson(text)
}
