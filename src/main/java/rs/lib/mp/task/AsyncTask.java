package rs.lib.mp.task;

/**
 * A task whose work is done by the child tasks it adds in doInit().
 */
public class AsyncTask extends CompositeTask {
}
