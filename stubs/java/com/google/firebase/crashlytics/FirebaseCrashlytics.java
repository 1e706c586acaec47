// Stand-in for the Firebase Crashlytics SDK (com.google.firebase:firebase-crashlytics): logs what it receives.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        Log.i(TAG, "getInstance");
        return INSTANCE;
    }

    /**
     * Only logs; Crashlytics attaches the id to crash reports.
     */
    public void setUserId(String id) {
        Log.i(TAG, "setUserId " + id);
    }
}
