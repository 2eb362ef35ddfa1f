/*
 * Settings screen that inflates its layout by hand, checks that every required view exists, and
 * wraps them in an ActivityBinding. It then restores saved values from the "settings" preferences
 * into the switches and text fields, and attaches click and toggle listeners. The keys-folder
 * label reflects the stored "keys_tree_uri" and the optional keysStatus text. The language label
 * reflects the stored default language pair. Both label refresh methods read binding, so they only
 * work once onCreate has assigned it.
 */
package com.ixvavex.farsitranslator;

import app.util.ApiKeyStore;

import edge.InsetsListener;

import callbacks.ResultCallback;

import app.speech.ConversationStore;
import app.speech.Language;
import app.speech.SettingsClickListener;
import app.speech.SettingsToggleListener;

import databinding.ActivityBinding;

import contracts.OpenTreeContract;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import result.ResultLauncher;

import ui.BaseActivity;

import java.net.URLDecoder;

import kotlin.text.StringsKt;

public final class SettingsActivity extends BaseActivity {

    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Assigned in onCreate. refreshKeysFolderLabel and updateLanguageLabel dereference it, so
     * calling either before onCreate fails with a NullPointerException.
     */
    public ActivityBinding binding;

    /** Optional text shown under the keys folder label; hidden when null. */
    public String keysStatus;

    /** Launcher for picking the keys folder. */
    public final ResultLauncher folderPicker = this.registerForResult(new OpenTreeContract(1), new ResultCallback(3, this));

    /** Shows the linked folder (or a hint) next to the keys button. */
    public final void refreshKeysFolderLabel() {
        // Any Throwable, including the checked UnsupportedEncodingException that URLDecoder.decode
        // declares, is passed through rethrow, so it propagates unchanged without a throws clause
        // on this method.
        try {
            String uri = getSharedPreferences("settings", MODE_PRIVATE)
                    .getString("keys_tree_uri", null);
            // A null URI, or one that is empty or only whitespace, is treated as no linked folder.
            if (uri != null && !StringsKt.isBlank(uri)) {
                String segment = uri;
                int slash = uri.lastIndexOf("/");
                if (slash != -1) {
                    segment = uri.substring(slash + 1, uri.length());
                }
                // Turns %XX escapes back into characters and '+' into a space, so "primary%3AKeys"
                // becomes "primary:Keys".
                String decoded = URLDecoder.decode(segment, "UTF-8");
                binding.keysFolderLabel.setText("Reading from " + decoded);
                binding.keysFolderButton.setText("Re-import now");
                // The second keys button is visible only while a folder is linked.
                binding.keysFolderActionButton.setVisibility(View.VISIBLE);
            } else {
                binding.keysFolderLabel.setText("Link a folder holding apikeys.json to fill the keys below automatically.");
                binding.keysFolderButton.setText("Link keys folder…");
                binding.keysFolderActionButton.setVisibility(View.GONE);
            }

            String text = keysStatus;
            if (text == null) {
                text = "";
            }
            // A null status becomes empty text but is hidden. A non-null status stays visible even
            // when it is an empty string.
            binding.keysStatusText.setText(text);
            binding.keysStatusText.setVisibility(keysStatus == null ? View.GONE : View.VISIBLE);
        } catch (Throwable thrown) {
            // rethrow never returns normally; the throw keyword only satisfies the compiler's flow
            // analysis.
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent. The root must be a ScrollView, because it is cast to one
        // further down.
        View view = getLayoutInflater().inflate(R.layout.activity_settings, null, false);

        // Look up every required view; a missing one fails with its resource name.
        int id = R.id.auto_speak_switch;
        // Each lookup first stores its resource id in id, so missingView can name the exact view
        // that was not found.
        Switch autoSpeakSwitch = view.findViewById(id);
        if (autoSpeakSwitch == null) {
            throw missingView(view, id);
        }
        id = R.id.night_mode_switch;
        Switch nightModeSwitch = view.findViewById(id);
        if (nightModeSwitch == null) {
            throw missingView(view, id);
        }
        id = R.id.language_text;
        TextView languageText = view.findViewById(id);
        if (languageText == null) {
            throw missingView(view, id);
        }
        id = R.id.fal_key_input;
        EditText falKeyInput = view.findViewById(id);
        if (falKeyInput == null) {
            throw missingView(view, id);
        }
        id = R.id.fast_generation_switch;
        Switch fastGenerationSwitch = view.findViewById(id);
        if (fastGenerationSwitch == null) {
            throw missingView(view, id);
        }
        id = R.id.groq_key_input;
        EditText groqKeyInput = view.findViewById(id);
        if (groqKeyInput == null) {
            throw missingView(view, id);
        }
        id = R.id.illustrations_switch;
        Switch illustrationsSwitch = view.findViewById(id);
        if (illustrationsSwitch == null) {
            throw missingView(view, id);
        }
        id = R.id.keys_status_text;
        TextView keysStatusText = view.findViewById(id);
        if (keysStatusText == null) {
            throw missingView(view, id);
        }
        id = R.id.keys_folder_label;
        TextView keysFolderLabel = view.findViewById(id);
        if (keysFolderLabel == null) {
            throw missingView(view, id);
        }
        id = R.id.keys_folder_button;
        Button keysFolderButton = view.findViewById(id);
        if (keysFolderButton == null) {
            throw missingView(view, id);
        }
        id = R.id.keys_folder_action_button;
        Button keysFolderActionButton = view.findViewById(id);
        if (keysFolderActionButton == null) {
            throw missingView(view, id);
        }
        id = R.id.model_input;
        EditText modelInput = view.findViewById(id);
        if (modelInput == null) {
            throw missingView(view, id);
        }
        id = R.id.openrouter_key_input;
        EditText openRouterKeyInput = view.findViewById(id);
        if (openRouterKeyInput == null) {
            throw missingView(view, id);
        }
        id = R.id.save_button;
        Button saveButton = view.findViewById(id);
        if (saveButton == null) {
            throw missingView(view, id);
        }
        id = R.id.settings_content;
        LinearLayout contentLayout = view.findViewById(id);
        if (contentLayout == null) {
            throw missingView(view, id);
        }
        // The root view fills two constructor slots of the binding: the root and the scrollView
        // field.
        ScrollView scrollView = (ScrollView) view;
        binding = new ActivityBinding(scrollView, autoSpeakSwitch, nightModeSwitch, languageText, falKeyInput,
                fastGenerationSwitch, groqKeyInput, illustrationsSwitch, keysStatusText, keysFolderLabel,
                keysFolderButton, keysFolderActionButton, modelInput, openRouterKeyInput, saveButton, contentLayout,
                scrollView);
        setContentView(scrollView);

        // Apply window insets to the scroll view.
        int topPad = binding.contentLayout.getPaddingTop();
        // The content layout's top padding is read here, before any insets are applied. It is
        // handed to the listener together with this activity.
        binding.scrollView.setOnApplyWindowInsetsListener(new InsetsListener(topPad, this));

        // This must run after binding is set, since it writes to binding.languageText.
        updateLanguageLabel();
        // The integer picks the action inside SettingsClickListener: 0 for the language text, 1
        // and 2 for the two keys buttons, and 3 for save.
        binding.languageText.setOnClickListener(new SettingsClickListener(this, 0));
        // Restore + wire the "keys folder" link.
        refreshKeysFolderLabel();
        binding.keysFolderButton.setOnClickListener(new SettingsClickListener(this, 1));
        binding.keysFolderActionButton.setOnClickListener(new SettingsClickListener(this, 2));

        // Restore saved API keys.
        binding.groqKeyInput.setText(getSharedPreferences("settings", MODE_PRIVATE)
                .getString("groq_key", ""));
        // The OpenRouter key comes from ApiKeyStore, while the Groq and fal keys come straight
        // from preferences and default to an empty string.
        binding.openRouterKeyInput.setText(ApiKeyStore.getOpenRouterKey(this));
        binding.falKeyInput.setText(getSharedPreferences("settings", MODE_PRIVATE)
                .getString("fal_key", ""));
        // With no saved model, the field shows "openai/gpt-4o-mini".
        binding.modelInput.setText(getSharedPreferences("settings", MODE_PRIVATE)
                .getString("model", "openai/gpt-4o-mini"));

        // Night mode switch: on for a saved night choice, or when following a
        // system theme that is in night mode.
        int nightMode = getSharedPreferences("settings", MODE_PRIVATE).getInt("night_mode", -1);
        // A stored 1 forces the switch off and a stored 2 forces it on. Any other value, such as
        // the default -1, follows the current configuration's night bits.
        boolean isNight = nightMode != 1 && (nightMode == 2 ||
                (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                        == Configuration.UI_MODE_NIGHT_YES);
        binding.nightModeSwitch.setChecked(isNight);
        // As with the click listeners, the integer selects which preference toggle
        // SettingsToggleListener handles (0 to 3 below).
        binding.nightModeSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 0));

        // Illustrations toggle: default ON.
        binding.illustrationsSwitch.setChecked(getSharedPreferences("settings", MODE_PRIVATE).getBoolean("illustrations_enabled", true));
        binding.illustrationsSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 1));

        // Fast generation toggle: default OFF.
        binding.fastGenerationSwitch.setChecked(getSharedPreferences("settings", MODE_PRIVATE).getBoolean("fast_generation", false));
        binding.fastGenerationSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 2));

        // Auto-speak toggle: default OFF.
        binding.autoSpeakSwitch.setChecked(getSharedPreferences("settings", MODE_PRIVATE).getBoolean("auto_speak", false));
        binding.autoSpeakSwitch.setOnCheckedChangeListener(new SettingsToggleListener(this, 3));

        binding.saveButton.setOnClickListener(new SettingsClickListener(this, 3));
    }

    /** Shows the current default-language pair on the language button. */
    public final void updateLanguageLabel() {
        // An absent "default_lang_a" value is passed as null, with Language.defaultSource given as
        // the fallback. The target side does the same with "default_lang_b".
        Language defaultSource = ConversationStore.parseLanguageOr(getSharedPreferences("settings", MODE_PRIVATE).getString("default_lang_a", null), Language.defaultSource);
        Language defaultTarget = ConversationStore.parseLanguageOr(getSharedPreferences("settings", MODE_PRIVATE).getString("default_lang_b", null), Language.defaultTarget);
        // The two display names are joined by a double-arrow with two spaces on each side.
        binding.languageText.setText(defaultSource.displayName() + "  ⇄  " + defaultTarget.displayName());
    }

    /**
     * Returns rather than throws the exception, so each caller writes "throw missingView(...)" and
     * the compiler sees the branch end. getResourceName throws Resources.NotFoundException if the
     * id is unknown.
     */
    private static NullPointerException missingView(View root, int id) {
        String resourceName = root.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * T is inferred as RuntimeException at the call site, so no checked exception needs declaring.
     * The cast is erased at runtime, so the original throwable is thrown unchanged, whatever its
     * type.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
