package rs.lib.mp.thread;

import android.os.Looper;

public final class ThreadUtil {
    private ThreadUtil() {
    }

    /**
     * The current thread's controller, null on a thread without a looper.
     */
    public static ThreadController getCurrentController() {
        Looper looper = Looper.myLooper();
        // Reuses the looper's one controller, so repeated calls return the same object.
        return looper == null ? null : ThreadController.forLooper(looper);
    }
}
