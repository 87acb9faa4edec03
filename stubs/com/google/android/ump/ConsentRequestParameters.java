// Stand-in for Google User Messaging Platform (user-messaging-platform): no registry serves that SDK
// to this build, so only the members this app calls are written here, in the real SDK's shape.
package com.google.android.ump;

/** The parameters of a consent information update; the stand-in's hold none. */
public final class ConsentRequestParameters {

    private ConsentRequestParameters() {
    }

    /** Builds ConsentRequestParameters. */
    public static final class Builder {

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
