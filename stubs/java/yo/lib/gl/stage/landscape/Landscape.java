package yo.lib.gl.stage.landscape;

/**
 * STAND-IN for the renderer's landscape class, which the model only names as a type.
 */
public class Landscape {
}
