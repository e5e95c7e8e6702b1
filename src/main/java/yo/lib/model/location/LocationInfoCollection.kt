/*
 * Registry for the whole process, mapping ids without the "gn:" prefix to LocationInfo. It is
 * created lazily by geti() and starts with one entry parsed from inline JSON. put() enforces that
 * a district's city is already stored, then fires onInfoAdded and a change event. The remove
 * overloads delete entries with fewer notifications. If mainThreadProtectionEnabled is set, every
 * access must happen on the main thread.
 */
package yo.lib.model.location

import java.util.HashSet
import java.util.LinkedHashMap

import app.log.Logger
import core.lib.event.EventDispatcher
import rs.lib.mp.crash.CrashReporter
import rs.lib.LibSystem
import rs.lib.mp.event.Event
import rs.lib.mp.event.EventSignal
import rs.lib.mp.json.JsonParser
import rs.lib.mp.text.TextUtil
import rs.lib.util.ObjectUtil

class LocationInfoCollection internal constructor() : EventDispatcher() {
    /**
     * When true, every access is checked to happen on the main thread
     */
    var mainThreadProtectionEnabled = false
    /**
     * Insertion order is kept, so toString lists entries in the order they were added.
     */
    val map: MutableMap<String, LocationInfo> = LinkedHashMap()
        get() {
            assertThread()
            return field
        }
    var onChange: EventSignal<Event> = EventSignal()
    @JvmField
    var onInfoAdded = EventSignal<LocationInfo>()
    @JvmField
    var onInfoRemoved = EventSignal<LocationInfo>()

    init {
        assertThread()
        // A second construction is only logged; note that ourInstance is assigned by geti(), not
        // here.
        if (ourInstance != null) {
            Logger.error("LocationInfoCollection() called for the second time")
        }
        val s =
            """        {
            "landscape": "com.yowindow.village",
		    "server": {
                "id": "gn:2640729",
                "name": "Oxford",
                "path": "2635167/6269131/2640729",
                "latitude": "51.75",
                "longitude": "-1.26",
                "e_time_zone": "01:00",
                "season_map": "02.15:naked/04.01:spring/06.01:summer/09.15:autumn/11.01:naked/12.15:winter",
                "icao": "EGTK",
                "e_digest": "c2f98733a6e2bbcce98286a1694b0d47_01:00"
            }
        }"""
        val oxford = JsonParser.parse(s).jsonObject
        val info = LocationInfo(null)
        // Invalid built-in data makes construction throw, so no instance exists without this
        // entry.
        if (!info.readJson(oxford)) {
            throw RuntimeException("oxford data are broken")
        }
        put(info)
    }

    private fun assertThread() {
        if (!mainThreadProtectionEnabled) return
        LibSystem.geti().mainThreadController.requireThread()
    }

    fun apply() {
        assertThread()
        // Dispatches null on onChange, which is separate from the change event that put() sends
        // through dispatchEvent.
        this.onChange.dispatch(null)
    }

    fun cloneCollectedIds(): Set<String> {
        assertThread()
        val set = HashSet<String>()
        val it = this.map.keys.iterator()
        while (it.hasNext()) {
            // Keys are returned after LocationUtil.normalizeId. The result is a new HashSet, so
            // changing it does not touch the map.
            set.add(LocationUtil.normalizeId(it.next()))
        }
        return set
    }

    /**
     * Unlike getOrNull, an unknown id throws IllegalStateException.
     */
    operator fun get(id: String): LocationInfo {
        val info = this.getOrNull(id)
        if (info == null) {
            throw IllegalStateException("Required value was null.")
        } else {
            return info
        }
    }

    fun getOrNull(id: String?): LocationInfo? {
        assertThread()
        if (id == null) {
            return null
        }
        // Lookups strip the prefix, so "gn:2640729" and "2640729" find the same entry.
        return this.map[LocationUtil.stripGn(id)]
    }

    fun put(info: LocationInfo?) {
        assertThread()
        checkNotNull(info) { "info is null" }
        val serverInfo = info.serverInfo
        var id = info.id
        // Only a leading prefix is removed: "gn:2640729" becomes "2640729".
        if (id != null && id.indexOf("gn:") == 0) {
            id = id.substring("gn:".length)
        }
        // A district is stored only after its city; otherwise both ids go to CrashReporter and
        // nothing is stored.
        if (serverInfo.isDistrict) {
            val cityId = LocationUtil.normalizeIdOrNull(serverInfo.cityId)
            val cityInfo = geti().getOrNull(cityId)
            if (cityInfo == null) {
                CrashReporter.putValue("locationId", info.id)
                CrashReporter.putValue("cityId", cityId)
                throw IllegalStateException("cityInfo missing")
            }
        }
        // The info must have an id. An existing entry with that key is replaced, and onInfoAdded
        // still fires.
        this.map[id!!] = info
        this.onInfoAdded.dispatch(info)
        this.dispatchEvent(Event(Event.changeType()))
    }

    fun remove(info: LocationInfo) {
        assertThread()
        val id = info.id ?: throw IllegalStateException("Required value was null.")
        val id2 = LocationUtil.stripGn(id)
        val success = this.map.remove(id2) != null
        Logger.debug("LocationInfoCollection", "remove %s success %b", info.id, success)
        // A missing mapping fails the assertion and then returns without dispatching
        // onInfoRemoved; no change event is sent in either case.
        ObjectUtil.assertTrue(success, "No mapping found for " + info.id)
        if (!success) {
            return
        }
        this.onInfoRemoved.dispatch(info)
    }

    override fun toString(): String {
        assertThread()
        val output = StringBuffer()
        // Reads the map of the geti() instance, not this one.
        for (entry in geti().map.entries) {
            val id = LocationUtil.normalizeId(entry.key)
            val info = entry.value
            val sb = StringBuilder()
            sb.append("\n    ")
            sb.append(id)
            sb.append(", ")
            sb.append(info.getName())
            sb.append("\n    ")
            sb.append(TextUtil.format(info.toString()))
            sb.append("\n\n\n    ")
            output.append(sb.toString().trimIndent())
        }
        return output.toString()
    }

    fun remove(id: String) {
        assertThread()
        // Removes silently: no assertion and no events.
        this.map.remove(LocationUtil.stripGn(id))
    }

    companion object {
        private var ourInstance: LocationInfoCollection? = null

        @JvmStatic
        fun geti(): LocationInfoCollection {
            // The instance is created on first access, so the built-in entry exists before the
            // first caller receives it.
            if (ourInstance == null) {
                ourInstance = LocationInfoCollection()
            }
            ourInstance!!.assertThread()
            return ourInstance!!
        }
    }
}
