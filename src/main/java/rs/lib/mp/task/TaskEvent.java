/*
 * The "finish" event a Task sends, carrying the task. For a failed manual task, preventDefault
 * keeps the task unfinished until getRetryHandler(), the task itself, is retried.
 */
package rs.lib.mp.task;

import rs.lib.mp.event.Event;

public class TaskEvent extends Event {
    private final Task myTask;
    private boolean myIsDefaultPrevented;

    public TaskEvent(Task task) {
        super("finish");
        myTask = task;
    }

    public Task getTask() {
        return myTask;
    }

    /**
     * Keeps a failed manual task waiting for getRetryHandler().retry(..) instead of finishing.
     */
    public void preventDefault() {
        myIsDefaultPrevented = true;
    }

    public boolean isDefaultPrevented() {
        return myIsDefaultPrevented;
    }

    public Task getRetryHandler() {
        return myTask;
    }
}
