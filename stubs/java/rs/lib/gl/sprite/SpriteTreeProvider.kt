package rs.lib.gl.sprite

/**
 * Stand-in for the renderer's source of a sprite tree.
 */
interface SpriteTreeProvider {
    val spriteTree: SpriteTree
}
