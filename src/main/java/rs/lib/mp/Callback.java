/*
 * A block with no arguments and no result, for callers to run.
 */
package rs.lib.mp;

public interface Callback {
    void run();
}
