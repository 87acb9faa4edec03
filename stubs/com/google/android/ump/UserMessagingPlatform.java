// Stand-in for Google User Messaging Platform (user-messaging-platform): no registry serves that SDK
// to this build, so only the members this app calls are written here, in the real SDK's shape.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * Gives the one shared ConsentInformation. Its update succeeds at once and no form is required, so
 * canRequestAds() turns true after the first update.
 */
public final class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation() {
                private volatile boolean updated;

                @Override
                public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                        OnConsentInfoUpdateSuccessListener successListener,
                        OnConsentInfoUpdateFailureListener failureListener) {
                    // Succeeds at once, on the caller's thread, without asking any server, and
                    // never calls the failure listener; the SDK's update completes asynchronously.
                    updated = true;
                    successListener.onConsentInfoUpdateSuccess();
                }

                @Override
                public boolean canRequestAds() {
                    return updated;
                }
            };
        }
        return consentInformation;
    }

    /** No consent form is required, so the listener is told at once, with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
            ConsentForm.OnConsentFormDismissedListener onConsentFormDismissedListener) {
        onConsentFormDismissedListener.onConsentFormDismissed(null);
    }
}
