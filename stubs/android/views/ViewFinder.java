// Stand-in for androidx.viewbinding.ViewBindings.findChildViewById.
package views;

import android.view.View;

public final class ViewFinder {
    private ViewFinder() {
    }

    /** The view with this id inside view, or null. */
    public static View findChildView(View view, int id) {
        return view.findViewById(id);
    }
}
