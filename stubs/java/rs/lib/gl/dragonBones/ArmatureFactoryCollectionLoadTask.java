package rs.lib.gl.dragonBones;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import rs.lib.mp.RsError;
import rs.lib.mp.task.Task;

/**
 * Stand-in for the DragonBones armature load: each armature is a folder, named under the task's
 * path unless the name is a path itself; the load fails when one is missing.
 */
public class ArmatureFactoryCollectionLoadTask extends Task {
    private final String myPath;
    private final Map<String, Float> myScales = new LinkedHashMap<>();
    private ArmatureFactoryCollection myResult;

    public ArmatureFactoryCollectionLoadTask(String path) {
        myPath = path;
    }

    public void add(String[] names, float scale) {
        for (String name : names) {
            myScales.put(name.contains("/") ? name : myPath + "/" + name, scale);
        }
    }

    /**
     * The armatures, null until they have loaded.
     */
    public ArmatureFactoryCollection getResult() {
        return myResult;
    }

    @Override
    protected void doStart() {
        for (String path : myScales.keySet()) {
            if (!new File(path).isDirectory()) {
                errorFinish(new RsError("Armature not found", path));
                return;
            }
        }
        myResult = new ArmatureFactoryCollection(myScales);
        done();
    }
}
