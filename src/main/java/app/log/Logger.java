/*
 * Writes the app's messages to Android's Log, under the tag "app" unless a tag is passed, at info,
 * debug, warning and error levels. The two-string forms join the details after a comma, and fail()
 * logs an error, then throws.
 */
package app.log;

import android.util.Log;

/**
 * The app's log, written to android's Log.
 */
public final class Logger {
    private static final String TAG = "app";

    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void debug(String tag, String format, Object... args) {
        // The format is applied before Log.d is called; a format that does not fit its args throws
        // from String.format.
        Log.d(tag, String.format(format, args));
    }

    public static void warning(String message) {
        Log.w(TAG, message);
    }

    public static void warning(String message, String details) {
        Log.w(TAG, message + ", " + details);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }

    public static void error(String message, String details) {
        Log.e(TAG, message + ", " + details);
    }

    public static void error(Throwable e) {
        // A null message is written as the text "null", and passing the throwable puts its stack
        // trace in the log.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    /**
     * A broken assumption: logged, then thrown.
     */
    public static void fail(String message) {
        Log.e(TAG, message);
        // Logged first, so the message is recorded even if a caller catches the exception.
        throw new IllegalStateException(message);
    }
}
