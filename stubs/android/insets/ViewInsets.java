// Stand-in for androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener.
package insets;

import android.view.View;

public final class ViewInsets {
    private ViewInsets() {
    }

    public static void setInsetsListener(View view, View.OnApplyWindowInsetsListener listener) {
        view.setOnApplyWindowInsetsListener(listener);
    }
}
