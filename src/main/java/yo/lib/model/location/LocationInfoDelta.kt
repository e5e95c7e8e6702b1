/*
 * Flags what changed in a location info: everything, or only its station.
 */
package yo.lib.model.location

class LocationInfoDelta {
    var all = false
    var stationInfo = false
}
