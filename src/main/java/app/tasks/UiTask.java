package app.tasks;

import app.speech.ConversationStore;
import app.speech.DialogClickListener2;
import app.speech.Language;
import app.speech.LanguagePair;
import app.speech.Transcription;

import kotlin.jvm.internal.Intrinsics;
import databinding.ActivityBinding;

import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.ConversationListActivity;
import com.ixvavex.farsitranslator.SettingsActivity;

import java.util.Set;

/**
 * Runs one of several UI actions chosen by kind; target and argument are cast to the types that
 * kind expects, so a mismatched pair fails with ClassCastException.
 */
public final class UiTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public UiTask(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        String empty = "";
        switch (kind) {
            case 1:
                Set set = ChatActivity.FILLER_WORDS;
                ChatActivity chatActivity = (ChatActivity) target;
                Intrinsics.checkNotNullParameter(chatActivity, "this$0");
                Transcription transcription = (Transcription) argument;
                Intrinsics.checkNotNullParameter(transcription, "$transcription");
                Language language2 = null;
                Language.Companion.getClass();
                Language language = ConversationStore.parseLanguage(transcription.language);
                // An unparseable language and a language outside the current pair both reach
                // translateAndAdd as null. conversationPair is only checked when a language was
                // parsed.
                if (language != null) {
                    LanguagePair languagePair = chatActivity.conversationPair;
                    if (languagePair == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("conversationPair");
                        throw null;
                    }
                    // Only keep the detected language if it belongs to the current pair.
                    language2 = language;
                    if (!languagePair.contains(language)) {
                        language2 = null;
                    }
                }
                chatActivity.translateAndAdd(transcription.text, language2);
                break;
            case 2:
                Set set2 = ChatActivity.FILLER_WORDS;
                ChatActivity chatActivity2 = (ChatActivity) target;
                Intrinsics.checkNotNullParameter(chatActivity2, "this$0");
                String string = (String) argument;
                Intrinsics.checkNotNullParameter(string, "$summary");
                // The chat status is cleared before the summary dialog opens; the conversation
                // list variant has no status to clear.
                chatActivity2.setStatus(empty);
                H.j_2 materialAlertDialogBuilder = new H.j_2(chatActivity2);
                g.b_2 alertParams = (g.b_2) materialAlertDialogBuilder.b;
                alertParams.d = "Summary";
                alertParams.f = string;
                materialAlertDialogBuilder.d("Close", null);
                final DialogClickListener2 copyListener = new DialogClickListener2(chatActivity2, string, 1);
                alertParams.extraButtonText = "Copy";
                alertParams.extraButtonListener = copyListener;
                materialAlertDialogBuilder.e();
                break;
            case 3:
                int i = ConversationListActivity.REQUEST_CODE;
                ConversationListActivity conversationListActivity = (ConversationListActivity) target;
                Intrinsics.checkNotNullParameter(conversationListActivity, "this$0");
                String string2 = (String) argument;
                Intrinsics.checkNotNullParameter(string2, "$summary");
                H.j_2 materialAlertDialogBuilder2 = new H.j_2(conversationListActivity);
                g.b_2 alertParams2 = (g.b_2) materialAlertDialogBuilder2.b;
                alertParams2.d = "Summary";
                alertParams2.f = string2;
                materialAlertDialogBuilder2.d("Close", null);
                DialogClickListener2 copyListener2 = new DialogClickListener2(conversationListActivity, 4, string2);
                alertParams2.extraButtonText = "Copy";
                alertParams2.extraButtonListener = copyListener2;
                materialAlertDialogBuilder2.e();
                break;
            case 4:
                int i2 = ConversationListActivity.REQUEST_CODE;
                ConversationListActivity conversationListActivity2 = (ConversationListActivity) target;
                Intrinsics.checkNotNullParameter(conversationListActivity2, "this$0");
                Exception error = (Exception) argument;
                Intrinsics.checkNotNullParameter(error, "$e");
                // Length 1 is Toast.LENGTH_LONG. A null message shows as "Summary failed: null".
                Toast.makeText(conversationListActivity2, "Summary failed: " + error.getMessage(), 1).show();
                break;
            case 5:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // The folder URI is stored before any binding check, so it is kept even if an
                // uninitialized binding throws below.
                settingsActivity.keysFolderUri = (String) argument;
                ActivityBinding activitySettingsBinding = settingsActivity.binding;
                if (activitySettingsBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // Each key field falls back to an empty string when no value comes back.
                String string3 = settingsActivity.getSharedPreferences("settings", 0).getString("groq_key", empty);
                if (string3 == null) {
                    string3 = empty;
                }
                activitySettingsBinding.groqKeyInput.setText(string3);
                ActivityBinding activitySettingsBinding2 = settingsActivity.binding;
                if (activitySettingsBinding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String string4 = settingsActivity.getSharedPreferences("settings", 0).getString("openrouter_key", empty);
                if (string4 == null) {
                    string4 = empty;
                }
                activitySettingsBinding2.openRouterKeyInput.setText(string4);
                ActivityBinding activitySettingsBinding3 = settingsActivity.binding;
                if (activitySettingsBinding3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String string5 = settingsActivity.getSharedPreferences("settings", 0).getString("fal_key", empty);
                if (string5 != null) {
                    empty = string5;
                }
                activitySettingsBinding3.falKeyInput.setText(empty);
                // Runs only after all three key fields are filled.
                settingsActivity.refreshKeysFolderLabel();
                break;
        }
    }
}
