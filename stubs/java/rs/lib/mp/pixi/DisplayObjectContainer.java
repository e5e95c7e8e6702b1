package rs.lib.mp.pixi;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the renderer's container: a display object holding children in drawing order.
 */
public class DisplayObjectContainer extends DisplayObject {
    private final List<DisplayObject> children = new ArrayList<>();

    public void addChild(DisplayObject child) {
        addChildAt(child, children.size());
    }

    public void addChildAt(DisplayObject child, int index) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        children.add(index, child);
        child.parent = this;
    }

    public DisplayObject getChildAt(int index) {
        return children.get(index);
    }

    public DisplayObject getChildByName(String name) {
        for (DisplayObject child : children) {
            if (name.equals(child.getName())) {
                return child;
            }
        }
        return null;
    }
}
