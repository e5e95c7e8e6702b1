package rs.lib.gl.dragonBones

import rs.lib.gl.sprite.SpriteTree

/**
 * Stand-in for the DragonBones armature factories: each armature's folder with its scale, and
 * the sprite tree they draw from.
 */
class ArmatureFactoryCollection(val scales: Map<String, Float>) {
    var spriteTree: SpriteTree? = null
        private set

    fun attachSpriteTree(tree: SpriteTree) {
        spriteTree = tree
    }
}
