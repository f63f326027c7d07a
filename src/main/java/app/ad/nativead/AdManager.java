package app.ad.nativead;

import android.util.Log;

/**
 * Reports ad errors to the Android log.
 */
public final class AdManager {

    private AdManager() {
    }

    public static void reportError(String tag, String message) {
        Log.e(tag, message);
    }
}
