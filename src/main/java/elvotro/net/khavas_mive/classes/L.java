/*
 * Writes a message at debug level under the fixed tag khavas_mive.
 */
package elvotro.net.khavas_mive.classes;

import android.util.Log;

/**
 * The app's log line.
 */
public class L {
    public static void m(String message) {
        Log.d("khavas_mive", message);
    }
}
