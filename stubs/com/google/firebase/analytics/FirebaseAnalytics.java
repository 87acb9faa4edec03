// Stand-in for Firebase Analytics (firebase-analytics): no registry serves it to this build, so only
// the members this app calls are written here, in the real SDK's shape.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/** Writes each logged event and its parameters to logcat under the tag "FirebaseAnalytics". */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Only writes a logcat line and sends nothing, unlike the SDK, which uploads events to
     * Analytics.
     */
    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("logEvent ").append(name);
        if (params != null) {
            String separator = " {";
            for (String key : params.keySet()) {
                line.append(separator).append(key).append('=').append(params.get(key));
                separator = ", ";
            }
            if (!params.isEmpty()) {
                line.append('}');
            }
        }
        Log.i("FirebaseAnalytics", line.toString());
    }
}
