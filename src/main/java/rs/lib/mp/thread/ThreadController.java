package rs.lib.mp.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Runs blocks on one looper thread and checks that callers are on it. Each looper has one
 * controller.
 */
public final class ThreadController {
    /**
     * Loopers are weak keys, guarded by the synchronized forLooper().
     */
    private static final Map<Looper, ThreadController> ourControllers = new WeakHashMap<>();

    private final Looper myLooper;
    private final Handler myHandler;

    private ThreadController(Looper looper) {
        myLooper = looper;
        myHandler = new Handler(looper);
    }

    /**
     * Synchronized so two threads never make two controllers for one looper.
     */
    public static synchronized ThreadController forLooper(Looper looper) {
        ThreadController controller = ourControllers.get(looper);
        if (controller == null) {
            controller = new ThreadController(looper);
            ourControllers.put(looper, controller);
        }
        return controller;
    }

    public boolean isMainThread() {
        // Checks whether this controller's looper is the main one, not whether the caller runs on
        // it.
        return myLooper == Looper.getMainLooper();
    }

    /**
     * Throws unless called on this controller's thread.
     */
    public void requireThread() {
        if (Looper.myLooper() != myLooper) {
            throw new IllegalStateException("Wrong thread " + Thread.currentThread().getName()
                    + ", expected " + myLooper.getThread().getName());
        }
    }

    /**
     * Runs the block later on this controller's thread.
     */
    public void post(Runnable block) {
        // Always queued, never run inline, even when called on this thread.
        myHandler.post(block);
    }
}
