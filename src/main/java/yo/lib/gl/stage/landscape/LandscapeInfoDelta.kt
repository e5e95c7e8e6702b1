/*
 * Marks what changed in a landscape info; all flags everything.
 */
package yo.lib.gl.stage.landscape

class LandscapeInfoDelta(val info: LandscapeInfo) {
    var all = false
}
