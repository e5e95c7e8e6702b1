/*
 * Flags what changed in the location manager: everything, or home.
 */
package yo.lib.model.location

class LocationManagerDelta {
    var all = false
    var home = false
}
