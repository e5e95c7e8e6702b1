package yo.lib.gl.town.man

import rs.lib.mp.pixi.DisplayObjectContainer

/**
 * Stand-in for the engine's person figure: a container, with the flag that has the engine dispose
 * it along with its parent.
 */
class Man : DisplayObjectContainer() {
    var autodispose = false
}
