/*
 * Checks the shared LocationInfoCollection. It must return Oxford for both the bare and the "gn:"
 * prefixed id and must leave "#home" unchanged when normalising. It must refuse a location whose
 * city is not yet stored, and its toString must list each location by id and name.
 */
package yo.lib.model.location

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import rs.lib.mp.json.JsonParser

@RunWith(RobolectricTestRunner::class)
class LocationInfoCollectionTest {
    @Test
    fun registryHasOxfordAndRefusesADistrictBeforeItsCity() {
        val collection = LocationInfoCollection.geti()
        // The bare id and the "gn:" form must give the same object.
        val oxford = collection["2640729"]
        assertSame(oxford, collection["gn:2640729"])
        assertEquals("Oxford", oxford.getName())
        assertTrue(collection.cloneCollectedIds().contains("gn:2640729"))
        assertEquals("#home", LocationUtil.normalizeId("#home"))

        val district = LocationInfo(null)
        district.readJson(JsonParser.parse("""{"server":{"id":"gn:1","name":"Jericho","path":"2635167/6269131/1","city":"gn:2"}}""").jsonObject)
        try {
            // The district names city gn:2, which is not in the collection. put must throw
            // IllegalStateException with "cityInfo missing".
            collection.put(district)
            fail()
        } catch (e: IllegalStateException) {
            assertEquals("cityInfo missing", e.message)
        }
        // After the refused put, nothing is stored under the district's id.
        assertNull(collection.getOrNull("gn:1"))

        // The text is printed so a failed match can be checked against the full listing.
        val text = collection.toString()
        println(text)
        assertTrue(text.contains("gn:2640729, Oxford"))
    }
}
