/*
 * Applies results to three screens: kind 1 hands a transcription to the chat screen's translation
 * step, kinds 2 and 3 show a summary dialog with Close and Copy on the chat or conversation-list
 * screen, kind 4 toasts a summary failure, and kind 5 records a keys status in settings and
 * refills its three key fields from the "settings" preferences. Cases 1 to 4 null-check both
 * target and argument before acting, while case 5 checks only target. Any other kind does nothing.
 */
package app.tasks;

import app.speech.ConversationStore;
import app.speech.DialogClickListener2;
import app.speech.Language;
import app.speech.LanguagePair;
import app.speech.Transcription;

import kotlin.jvm.internal.Intrinsics;
import databinding.ActivityBinding;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.ConversationListActivity;
import com.ixvavex.farsitranslator.SettingsActivity;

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
        // Shared fallback string: it clears the chat status in kind 2 and stands in for missing
        // keys in kind 5.
        String empty = "";
        switch (kind) {
            case 1:
                ChatActivity chatActivity = (ChatActivity) target;
                Intrinsics.checkNotNullParameter(chatActivity, "this$0");
                Transcription transcription = (Transcription) argument;
                Intrinsics.checkNotNullParameter(transcription, "$transcription");
                Language pairLanguage = null;
                // If the language can't be parsed, pairLanguage stays null and translateAndAdd
                // gets null; conversationPair is then never read, so an unset pair only throws
                // when a language was detected.
                Language detected = ConversationStore.parseLanguage(transcription.language);
                if (detected != null) {
                    LanguagePair languagePair = chatActivity.conversationPair;
                    if (languagePair == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("conversationPair");
                        // Never reached, since the call above always throws; it just ends the
                        // branch.
                        throw null;
                    }
                    // Only keep the detected language if it belongs to the current pair.
                    pairLanguage = detected;
                    if (!languagePair.contains(detected)) {
                        pairLanguage = null;
                    }
                }
                // The text is forwarded with or without a kept language; only an unset pair after
                // a detection stops it.
                chatActivity.translateAndAdd(transcription.text, pairLanguage);
                break;
            case 2:
                ChatActivity summaryActivity = (ChatActivity) target;
                Intrinsics.checkNotNullParameter(summaryActivity, "this$0");
                String summary = (String) argument;
                Intrinsics.checkNotNullParameter(summary, "$summary");
                // Only the chat screen clears its status line before showing the summary; the
                // list-screen dialog in kind 3 has no such step.
                summaryActivity.setStatus(empty);
                AlertDialog.Builder builder = new AlertDialog.Builder(summaryActivity);
                builder.setTitle("Summary");
                builder.setMessage(summary);
                // A null listener means Close only dismisses the dialog.
                builder.setPositiveButton("Close", null);
                final DialogClickListener2 copyListener = new DialogClickListener2(summaryActivity, summary, 1);
                builder.setNeutralButton("Copy", copyListener);
                builder.show();
                break;
            case 3:
                ConversationListActivity conversationListActivity = (ConversationListActivity) target;
                Intrinsics.checkNotNullParameter(conversationListActivity, "this$0");
                String listSummary = (String) argument;
                Intrinsics.checkNotNullParameter(listSummary, "$summary");
                AlertDialog.Builder listBuilder = new AlertDialog.Builder(conversationListActivity);
                listBuilder.setTitle("Summary");
                listBuilder.setMessage(listSummary);
                listBuilder.setPositiveButton("Close", null);
                DialogClickListener2 listCopyListener = new DialogClickListener2(conversationListActivity, 4, listSummary);
                listBuilder.setNeutralButton("Copy", listCopyListener);
                listBuilder.show();
                break;
            case 4:
                ConversationListActivity listActivity = (ConversationListActivity) target;
                Intrinsics.checkNotNullParameter(listActivity, "this$0");
                Exception error = (Exception) argument;
                Intrinsics.checkNotNullParameter(error, "$e");
                // A null message shows as "Summary failed: null".
                Toast.makeText(listActivity, "Summary failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                break;
            case 5:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                Intrinsics.checkNotNullParameter(settingsActivity, "this$0");
                // The keys status is stored before any binding check, so it is kept even if an
                // uninitialized binding throws below.
                settingsActivity.keysStatus = (String) argument;
                // The binding is read again before each of the three inputs, and each read
                // re-checks that it is initialized.
                ActivityBinding binding = settingsActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                // A missing key reads as "" through the default; the null check covers a value
                // that comes back null anyway, so the field is never set to null.
                String groqKey = settingsActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("groq_key", empty);
                if (groqKey == null) {
                    groqKey = empty;
                }
                binding.groqKeyInput.setText(groqKey);
                binding = settingsActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String openRouterKey = settingsActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("openrouter_key", empty);
                if (openRouterKey == null) {
                    openRouterKey = empty;
                }
                binding.openRouterKeyInput.setText(openRouterKey);
                binding = settingsActivity.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
                String falKey = settingsActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("fal_key", empty);
                if (falKey != null) {
                    // empty is reused to hold the fal key, staying "" when the read gives null,
                    // which matches the other two keys.
                    empty = falKey;
                }
                binding.falKeyInput.setText(empty);
                // Runs only after keysStatus and all three key fields are set.
                settingsActivity.refreshKeysFolderLabel();
                break;
        }
    }
}
