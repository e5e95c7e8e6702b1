package rs.lib.mp.astro

/**
 * A place on earth, degrees: latitude north positive, longitude east positive.
 */
class EarthPosition(val latitude: Double, val longitude: Double)
