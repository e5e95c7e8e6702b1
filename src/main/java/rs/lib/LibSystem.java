/*
 * Holds one process-wide instance that hands out the main thread's controller and the context
 * given to setContext.
 */
package rs.lib;

import android.content.Context;
import android.os.Looper;

import rs.lib.mp.thread.ThreadController;

/**
 * The runtime's system: the main thread's controller and the app's context.
 */
public final class LibSystem {
    private static final LibSystem ourInstance = new LibSystem();

    private Context myContext;

    private LibSystem() {
    }

    public static LibSystem geti() {
        return ourInstance;
    }

    public ThreadController getMainThreadController() {
        // forLooper gives the same controller for the main looper each time, so nothing needs
        // caching here.
        return ThreadController.forLooper(Looper.getMainLooper());
    }

    public Context getContext() {
        // Null until setContext has been called.
        return myContext;
    }

    public void setContext(Context context) {
        myContext = context;
    }
}
