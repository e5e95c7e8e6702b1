package yo.host;

import rs.lib.LibSystem;
import rs.lib.mp.thread.ThreadController;

/**
 * The app's host: gives its screens the main thread's controller, the runtime's one.
 */
public final class AppHost {
    private static AppHost ourInstance;

    /**
     * Read once, when the instance is created.
     */
    public final ThreadController mainThreadController = LibSystem.geti().getMainThreadController();

    private AppHost() {
    }

    /**
     * Synchronized, so threads calling geti() at once all get one instance.
     */
    public static synchronized AppHost geti() {
        if (ourInstance == null) {
            ourInstance = new AppHost();
        }
        return ourInstance;
    }
}
