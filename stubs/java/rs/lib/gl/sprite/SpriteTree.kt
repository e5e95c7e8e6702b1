package rs.lib.gl.sprite

import rs.lib.mp.pixi.Texture

/**
 * Stand-in for the renderer's sprite tree: the sprites cut from one texture.
 */
class SpriteTree(private val myTexture: Texture) {
    fun getTexture(): Texture = myTexture
}
