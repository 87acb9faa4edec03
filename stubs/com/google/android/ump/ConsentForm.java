// Stand-in for Google User Messaging Platform (user-messaging-platform): no registry serves that SDK
// to this build, so only the members this app calls are written here, in the real SDK's shape.
package com.google.android.ump;

/** A consent form; the stand-in never requires one. */
public interface ConsentForm {

    /** Told when the consent form is dismissed, with the error if there was one. */
    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError error);
    }
}
