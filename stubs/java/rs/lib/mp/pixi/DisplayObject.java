package rs.lib.mp.pixi;

import rs.lib.mp.color.ColorTransforms;

/**
 * Stand-in for the renderer's display object: keeps its place in the tree and what the code sets
 * on it (name, position, visibility, alpha, light colour, hit rect, colour transform); draws
 * nothing.
 */
public class DisplayObject {
    DisplayObjectContainer parent;
    private String name;
    private float x;
    private float y;
    private float alpha = 1;
    private boolean visible = true;
    private int colorLight = -1;
    private Rectangle hitRect;
    private float[] colorTransform;
    private float[] requestedColorTransform;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setColorLight(int color) {
        colorLight = color;
    }

    public void setHitRect(Rectangle rect) {
        hitRect = rect;
    }

    public float[] getColorTransform() {
        return colorTransform;
    }

    public void setColorTransform(float[] ct) {
        colorTransform = ct;
    }

    /**
     * The transform to edit; it shows after {@link #applyColorTransform()}.
     */
    public float[] requestColorTransform() {
        if (requestedColorTransform == null) {
            requestedColorTransform = ColorTransforms.INSTANCE.create();
        }
        return requestedColorTransform;
    }

    public void applyColorTransform() {
        colorTransform = requestedColorTransform.clone();
    }

    /**
     * The stage at the root of this object's tree, null while the tree is off stage.
     */
    public Stage getStage() {
        DisplayObject root = this;
        while (root.parent != null) {
            root = root.parent;
        }
        return root instanceof Stage ? (Stage) root : null;
    }
}
