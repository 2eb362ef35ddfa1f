/*
 * Holds the settings screen's views as final fields, so callers reach each view by field instead
 * of repeated lookups. It does no inflating or lookup itself, so whoever builds it must pass in
 * the views of the activity_settings layout.
 */
package databinding;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

/** The views of the settings screen (layout activity_settings). */
public final class ActivityBinding {
    /**
     * Root view of the settings layout, passed in separately from scrollView, which is kept as its
     * own field.
     */
    public final ScrollView root;
    public final Switch autoSpeakSwitch;
    public final Switch nightModeSwitch;
    public final TextView languageText;
    public final EditText falKeyInput;
    public final Switch fastGenerationSwitch;
    public final EditText groqKeyInput;
    public final Switch illustrationsSwitch;
    public final TextView keysStatusText;
    public final TextView keysFolderLabel;
    public final Button keysFolderButton;
    public final Button keysFolderActionButton;
    public final EditText modelInput;
    public final EditText openRouterKeyInput;
    public final Button saveButton;
    /**
     * The settings content that InsetsListener pads with the system-bar insets on each insets
     * pass.
     */
    public final LinearLayout contentLayout;
    public final ScrollView scrollView;

    /**
     * Takes every view ready-made, in field order. Nothing here checks for null, so a missing view
     * only fails later, when that field is used.
     */
    public ActivityBinding(ScrollView root, Switch autoSpeakSwitch, Switch nightModeSwitch, TextView languageText,
            EditText falKeyInput, Switch fastGenerationSwitch, EditText groqKeyInput, Switch illustrationsSwitch,
            TextView keysStatusText, TextView keysFolderLabel, Button keysFolderButton, Button keysFolderActionButton,
            EditText modelInput, EditText openRouterKeyInput, Button saveButton, LinearLayout contentLayout,
            ScrollView scrollView) {
        this.root = root;
        this.autoSpeakSwitch = autoSpeakSwitch;
        this.nightModeSwitch = nightModeSwitch;
        this.languageText = languageText;
        this.falKeyInput = falKeyInput;
        this.fastGenerationSwitch = fastGenerationSwitch;
        this.groqKeyInput = groqKeyInput;
        this.illustrationsSwitch = illustrationsSwitch;
        this.keysStatusText = keysStatusText;
        this.keysFolderLabel = keysFolderLabel;
        this.keysFolderButton = keysFolderButton;
        this.keysFolderActionButton = keysFolderActionButton;
        this.modelInput = modelInput;
        this.openRouterKeyInput = openRouterKeyInput;
        this.saveButton = saveButton;
        this.contentLayout = contentLayout;
        this.scrollView = scrollView;
    }
}
