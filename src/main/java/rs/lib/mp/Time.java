package rs.lib.mp;

/**
 * The app's clock.
 */
public final class Time {
    private Time() {
    }

    /**
     * Now, GMT milliseconds.
     */
    public static long currentGmt() {
        // Read from the system clock, which can jump when the device time changes.
        return System.currentTimeMillis();
    }
}
