package rs.lib.mp.pixi;

/**
 * Stand-in for the renderer's stage: the root container of what is on screen.
 */
public class Stage extends DisplayObjectContainer {
}
