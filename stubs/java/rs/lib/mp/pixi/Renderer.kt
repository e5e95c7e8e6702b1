package rs.lib.mp.pixi

import java.io.File

/**
 * Stand-in for the stage's renderer: only knows the folder its assets load from.
 */
class Renderer(val assetsDir: File)
