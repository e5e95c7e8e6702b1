package rs.lib.gl.sprite

import java.io.File

import rs.lib.mp.RsError
import rs.lib.mp.pixi.Renderer
import rs.lib.mp.pixi.Texture
import rs.lib.mp.task.Task

/**
 * Stand-in for the renderer's sprite tree load: the tree's texture is `<path>.png` in the
 * renderer's assets, and the load fails when it is missing. [option] is the real load's flag,
 * unused here.
 */
class SpriteTreeLoadTask(private val renderer: Renderer, private val path: String, val option: Boolean) :
    Task(), SpriteTreeProvider {
    override lateinit var spriteTree: SpriteTree

    override fun doStart() {
        val file = File(renderer.assetsDir, "$path.png")
        if (!file.isFile) {
            errorFinish(RsError("Sprite tree not found", file.path))
            return
        }
        spriteTree = SpriteTree(Texture(file))
        done()
    }
}
