// Stand-in for Google User Messaging Platform (user-messaging-platform): no registry serves that SDK
// to this build, so only the members this app calls are written here, in the real SDK's shape.
package com.google.android.ump;

/** An error of a consent information update or form; the stand-in raises none. */
public class FormError {
    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
