// Stand-in for Crashlytics (not served by any registry): reports nothing; log() writes to
// android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String message) {
        Log.d("Crashlytics", message);
    }
}
