package rs.lib.mp.task;

import rs.lib.mp.RsError;
import rs.lib.mp.event.Event;
import rs.lib.mp.event.EventSignal;

/**
 * A piece of work that finishes once: with success, an error or cancelled. On finish doFinish(),
 * the finish callback and the finish signal hear it, then the parent task. A failed manual task
 * whose finish event had its default prevented does not finish: it waits for retry().
 */
public class Task {
    public interface Callback {
        void onFinish(TaskEvent event);
    }

    public final EventSignal<Event> onFinishSignal = new EventSignal<>();

    private Callback myOnFinishCallback;
    private String myName;
    private String myLabel;
    private boolean myIsManual;
    private boolean myUserCanRetryAfterError;
    private RsError myError;
    boolean myIsStarted;
    boolean myIsFinished;
    boolean myIsRetryPending;
    private boolean myIsCancelled;
    CompositeTask myParent;

    public void start() {
        if (myIsStarted) {
            // A task starts once. After a failure it runs again through retry().
            throw new IllegalStateException("Task already started, " + this);
        }
        myIsStarted = true;
        // doInit() runs before doStart(), so a composite has its children before it runs them.
        doInit();
        doStart();
    }

    /**
     * Runs the work again after a failure that waits for a retry.
     */
    public void retry(boolean manual, boolean userCanRetryAfterError) {
        // Clears the error so that done() after the rerun reports only the new outcome.
        myIsManual = manual;
        myUserCanRetryAfterError = userCanRetryAfterError;
        myError = null;
        doStart();
    }

    public void cancel() {
        if (myIsFinished || myIsCancelled) {
            return;
        }
        myIsCancelled = true;
        // doCancel() runs before done(), so the work stops before listeners hear. A cancelled task
        // is never a success.
        doCancel();
        done();
    }

    protected void doInit() {
    }

    /**
     * Starts the work; a task without work finishes at once.
     */
    protected void doStart() {
        done();
    }

    protected void doCancel() {
    }

    protected void doFinish(TaskEvent event) {
    }

    protected void errorFinish(RsError error) {
        myError = error;
        done();
    }

    protected void done() {
        if (myIsFinished) {
            return;
        }
        // Set first, so a done() from a callback or a nested cancel is ignored.
        myIsFinished = true;
        // Read before the callbacks, so the parent is told even if a callback detaches this task.
        CompositeTask parent = myParent;
        TaskEvent event = new TaskEvent(this);
        doFinish(event);
        if (myOnFinishCallback != null) {
            myOnFinishCallback.onFinish(event);
        }
        onFinishSignal.dispatch(event);
        if (myError != null && myIsManual && event.isDefaultPrevented()) {
            // The task waits unfinished for retry(), and the parent is not told.
            myIsFinished = false;
            return;
        }
        if (parent != null) {
            parent.childFinished();
        }
    }

    public boolean isFinished() {
        return myIsFinished;
    }

    public boolean isCancelled() {
        return myIsCancelled;
    }

    public boolean isSuccess() {
        return myIsFinished && !myIsCancelled && myError == null;
    }

    public RsError getError() {
        return myError;
    }

    public Callback getOnFinishCallback() {
        return myOnFinishCallback;
    }

    public void setOnFinishCallback(Callback callback) {
        myOnFinishCallback = callback;
    }

    public String getName() {
        return myName;
    }

    public void setName(String name) {
        myName = name;
    }

    public String getLabel() {
        return myLabel;
    }

    public void setLabel(String label) {
        myLabel = label;
    }

    public boolean isManual() {
        return myIsManual;
    }

    public void setManual(boolean manual) {
        myIsManual = manual;
    }

    public boolean getUserCanRetryAfterError() {
        return myUserCanRetryAfterError;
    }

    public void setUserCanRetryAfterError(boolean value) {
        myUserCanRetryAfterError = value;
    }

    @Override
    public String toString() {
        return (myName != null ? myName : getClass().getSimpleName()) + ", error=" + myError;
    }
}
