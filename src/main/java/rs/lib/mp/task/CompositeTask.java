/*
 * Runs child tasks as one task. doStart starts each unstarted child and re-runs children marked
 * for retry. Once all children have finished, it finishes with the first child error found, or
 * with success. Each child's finish calls childFinished, which runs doStart again.
 */
package rs.lib.mp.task;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its children and finishes when all of them have, with the error of a failed child that is
 * still attached. Children added while it runs start when the next child finishes, unless started
 * already.
 */
public class CompositeTask extends Task {
    private final List<Task> myChildren = new ArrayList<>();

    public void add(Task task) {
        myChildren.add(task);
        // Task.done() uses this link to call childFinished.
        task.myParent = this;
    }

    public void removeChild(Task task) {
        myChildren.remove(task);
        task.myParent = null;
    }

    @Override
    protected void doStart() {
        // A copy, so children added or removed while a child starts do not disturb the loop.
        for (Task child : new ArrayList<>(myChildren)) {
            // A child that finishes at once re-enters doStart through childFinished, which may
            // already have finished this task.
            if (!isRunning()) {
                return;
            }
            if (!child.myIsStarted) {
                child.start();
            } else if (child.myIsRetryPending) {
                child.myIsRetryPending = false;
                child.retry(child.isManual(), child.getUserCanRetryAfterError());
            }
        }
        if (!isRunning()) {
            return;
        }
        for (Task child : myChildren) {
            if (!child.myIsFinished) {
                return;
            }
        }
        for (Task child : myChildren) {
            if (child.getError() != null) {
                errorFinish(child.getError());
                return;
            }
        }
        done();
    }

    /**
     * Runs the failed children again.
     */
    @Override
    public void retry(boolean manual, boolean userCanRetryAfterError) {
        for (Task child : myChildren) {
            if (child.myIsFinished && child.getError() != null) {
                // Failed children are marked unfinished and pending, so the doStart that
                // super.retry runs retries them.
                child.myIsFinished = false;
                child.myIsRetryPending = true;
            }
        }
        super.retry(manual, userCanRetryAfterError);
    }

    void childFinished() {
        if (isRunning()) {
            doStart();
        }
    }

    private boolean isRunning() {
        return myIsStarted && !myIsFinished && !isCancelled() && getError() == null;
    }

    @Override
    protected void doCancel() {
        for (Task child : new ArrayList<>(myChildren)) {
            child.cancel();
        }
    }
}
