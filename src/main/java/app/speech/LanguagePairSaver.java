/*
 * Applies a language pair chosen in a picker, with the variant choosing the host activity. For
 * ChatActivity, the pair's two codes go into the settings preferences as default_lang_a and
 * default_lang_b only when the flag is true, and then the chat switches pair. For
 * SettingsActivity, the codes are always written and the label is refreshed.
 */
package app.speech;

import android.content.Context;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.SettingsActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class LanguagePairSaver extends Lambda implements Function2 {

    public final int variant;
    public final ui.BaseActivity activity;

    public LanguagePairSaver(ui.BaseActivity activity, int variant) {
        super(2);
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object pairArgument, Object saveAsDefaultArgument) {
        switch (this.variant) {
            case 0:
                LanguagePair pair = (LanguagePair) pairArgument;
                boolean saveAsDefault = ((Boolean) saveAsDefaultArgument).booleanValue();
                ChatActivity chatActivity = (ChatActivity) this.activity;
                if (saveAsDefault) {
                    // apply stores the values asynchronously, so switchPair runs without waiting
                    // for the preferences to be written.
                    chatActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("default_lang_a", pair.first.code).putString("default_lang_b", pair.second.code).apply();
                }
                chatActivity.switchPair(pair);
                return Unit.INSTANCE;
            default:
                LanguagePair defaultPair = (LanguagePair) pairArgument;
                ((Boolean) saveAsDefaultArgument).booleanValue();
                // The saveAsDefault flag does not change this branch; any variant other than 0
                // lands here and expects a SettingsActivity.
                SettingsActivity settingsActivity = (SettingsActivity) this.activity;
                settingsActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("default_lang_a", defaultPair.first.code).putString("default_lang_b", defaultPair.second.code).apply();
                settingsActivity.updateLanguageLabel();
                return Unit.INSTANCE;
        }
    }
}
