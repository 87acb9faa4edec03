// Stand-in for androidx.viewbinding:viewbinding: no version is served to this build, so only the one
// method this app calls is written here, in the library's shape.
package androidx.viewbinding;

import android.view.View;
import android.view.ViewGroup;

/** Finds views inside a freshly inflated layout for the hand-written bindings. */
public class ViewBindings {

    private ViewBindings() {
    }

    /**
     * The first view with the id inside the subtrees of the root's direct children (the root itself
     * is not matched); null when there is none or the root is not a ViewGroup.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View rootView, int id) {
        if (!(rootView instanceof ViewGroup)) {
            return null;
        }
        ViewGroup root = (ViewGroup) rootView;
        for (int i = 0; i < root.getChildCount(); i++) {
            View view = root.getChildAt(i).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
