/*
 * Sets the settings content's top and bottom padding to a fixed base plus the system-bar insets
 * each time insets arrive, and keeps its left and right padding.
 */
package edge;

import android.view.View;
import android.view.WindowInsets;
import android.widget.LinearLayout;

import com.ixvavex.farsitranslator.SettingsActivity;

/** Keeps the settings content clear of the system bars: its layout padding plus the bars' insets. */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final int topPad;
    public final SettingsActivity activity;

    public InsetsListener(int topPad, SettingsActivity activity) {
        this.topPad = topPad;
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        LinearLayout content = activity.binding.contentLayout;
        // Adds the inset to topPad rather than to the current padding, so repeated passes never
        // stack. For example, topPad 16 and a bottom inset of 48 give 64.
        content.setPadding(content.getPaddingLeft(), topPad + insets.getSystemWindowInsetTop(),
                content.getPaddingRight(), topPad + insets.getSystemWindowInsetBottom());
        return insets;
    }
}
