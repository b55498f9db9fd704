/*
 * Logs messages at error level under the SdkUtils tag, and closes a resource while skipping null
 * and swallowing any IOException from close.
 */
package sdk;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class SdkUtils {
    public static void reportError(String message) {
        Log.e("SdkUtils", message);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
