package rs.lib.mp.thread;

import java.util.concurrent.Executor;

/**
 * An executor that work may be handed to instead of the current thread.
 */
public interface Pool extends Executor {
}
