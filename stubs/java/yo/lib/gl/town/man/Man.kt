package yo.lib.gl.town.man

import rs.lib.mp.pixi.DisplayObjectContainer

/**
 * Stand-in for the engine's person figure: a container that is disposed with its parent when
 * [autodispose] is set.
 */
class Man : DisplayObjectContainer() {
    var autodispose = false
}
