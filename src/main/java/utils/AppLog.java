/*
 * Writes any value to the platform log at info or debug level, and String.valueOf turns null into
 * "null".
 */
package utils;

import android.util.Log;

/** The app's log: any value, written to android.util.Log under the given tag. */
public class AppLog {
    public static void log(String tag, Object value) {
        Log.i(tag, String.valueOf(value));
    }

    public static void logDebug(String tag, Object value) {
        Log.d(tag, String.valueOf(value));
    }
}
