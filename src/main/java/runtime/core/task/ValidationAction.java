package runtime.core.task;

import rs.lib.LibSystem;
import rs.lib.mp.thread.Pool;
import rs.lib.mp.thread.ThreadController;
import rs.lib.mp.thread.ThreadUtil;

/**
 * Runs an action once for any number of invalidations before it runs.
 */
public final class ValidationAction {
    private final Runnable myAction;
    private final String myName;
    private final Pool myPool;
    private boolean myIsPending;

    public ValidationAction(Runnable action, String name, Pool pool) {
        myAction = action;
        myName = name;
        myPool = pool;
    }

    /**
     * Schedules one run of the action: on the pool if there is one, else on the current thread,
     * or on the main thread from a thread without a controller.
     */
    public void invalidate() {
        // Checked and set under one lock, so invalidations racing from several threads schedule a
        // single run.
        synchronized (this) {
            if (myIsPending) {
                return;
            }
            myIsPending = true;
        }
        if (myPool != null) {
            myPool.execute(this::apply);
            return;
        }
        ThreadController controller = ThreadUtil.getCurrentController();
        if (controller == null) {
            // A thread without its own controller posts to the main thread.
            controller = LibSystem.geti().getMainThreadController();
        }
        controller.post(this::apply);
    }

    /**
     * Runs the action now if it is pending.
     */
    public void apply() {
        synchronized (this) {
            if (!myIsPending) {
                return;
            }
            // Cleared before the action runs, so an invalidate() made during the run schedules one
            // more run.
            myIsPending = false;
        }
        // Runs outside the lock, so the action may call invalidate() itself.
        myAction.run();
    }

    @Override
    public String toString() {
        return myName;
    }
}
