package rs.lib.mp.pixi;

import java.io.File;

/**
 * Stand-in for the renderer's texture: the image file and the filtering set on it.
 */
public class Texture {
    public final File file;
    private int filtering;

    public Texture(File file) {
        this.file = file;
    }

    public int getFiltering() {
        return filtering;
    }

    public void setFiltering(int filtering) {
        this.filtering = filtering;
    }
}
