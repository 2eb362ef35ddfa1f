package app.tasks;

import speech.ConversationStore;
import app.speech.DialogClickListener2;
import speech.Language;
import speech.LanguagePair;
import speech.Transcription;

import checks.Checks;
import databinding.ActivityBinding;
import dialog.DialogBuilder;
import profiles.AsyncHandlers;
import profiles.ProfileTask;
import ui.AlertParams;
import ui.TaskQueue;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.profileinstaller.ProfileInstallerInitializer;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.ConversationListActivity;
import com.ixvavex.farsitranslator.SettingsActivity;

import java.util.Random;
import java.util.Set;

/**
 * Runs one of several UI actions chosen by kind; target and argument are cast to the types that
 * kind expects, so a mismatched pair fails with ClassCastException. Any kind outside 0 to 6 is
 * treated as a queued task.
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
            case 0:
                ((TypefaceSink) target).handleTypeface((Typeface) argument);
                break;
            case 1:
                Set set = ChatActivity.FILLER_WORDS;
                ChatActivity chatActivity = (ChatActivity) target;
                Checks.checkParameterNotNull(chatActivity, "this$0");
                Transcription transcription = (Transcription) argument;
                Checks.checkParameterNotNull(transcription, "$transcription");
                Language language2 = null;
                Language.Companion.getClass();
                Language language = ConversationStore.parseLanguage(transcription.language);
                // An unparseable language and a language outside the current pair both reach
                // translateAndAdd as null. conversationPair is only checked when a language was
                // parsed.
                if (language != null) {
                    LanguagePair languagePair = chatActivity.conversationPair;
                    if (languagePair == null) {
                        Checks.throwUninitialized("conversationPair");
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
                Checks.checkParameterNotNull(chatActivity2, "this$0");
                String string = (String) argument;
                Checks.checkParameterNotNull(string, "$summary");
                // The chat status is cleared before the summary dialog opens; the conversation
                // list variant has no status to clear.
                chatActivity2.setStatus(empty);
                DialogBuilder materialAlertDialogBuilder = new DialogBuilder(chatActivity2);
                AlertParams alertParams = (AlertParams) materialAlertDialogBuilder.params;
                alertParams.title = "Summary";
                alertParams.message = string;
                materialAlertDialogBuilder.setButton("Close", null);
                final DialogClickListener2 copyListener = new DialogClickListener2(chatActivity2, string, 1);
                alertParams.extraButtonText = "Copy";
                alertParams.extraButtonListener = copyListener;
                materialAlertDialogBuilder.show();
                break;
            case 3:
                int i = ConversationListActivity.FLAGS;
                ConversationListActivity conversationListActivity = (ConversationListActivity) target;
                Checks.checkParameterNotNull(conversationListActivity, "this$0");
                String string2 = (String) argument;
                Checks.checkParameterNotNull(string2, "$summary");
                DialogBuilder materialAlertDialogBuilder2 = new DialogBuilder(conversationListActivity);
                AlertParams alertParams2 = (AlertParams) materialAlertDialogBuilder2.params;
                alertParams2.title = "Summary";
                alertParams2.message = string2;
                materialAlertDialogBuilder2.setButton("Close", null);
                DialogClickListener2 copyListener2 = new DialogClickListener2(conversationListActivity, 4, string2);
                alertParams2.extraButtonText = "Copy";
                alertParams2.extraButtonListener = copyListener2;
                materialAlertDialogBuilder2.show();
                break;
            case 4:
                int i2 = ConversationListActivity.FLAGS;
                ConversationListActivity conversationListActivity2 = (ConversationListActivity) target;
                Checks.checkParameterNotNull(conversationListActivity2, "this$0");
                Exception error = (Exception) argument;
                Checks.checkParameterNotNull(error, "$e");
                // Length 1 is Toast.LENGTH_LONG. A null message shows as "Summary failed: null".
                Toast.makeText(conversationListActivity2, "Summary failed: " + error.getMessage(), 1).show();
                break;
            case 5:
                SettingsActivity settingsActivity = (SettingsActivity) target;
                Checks.checkParameterNotNull(settingsActivity, "this$0");
                // The folder URI is stored before any binding check, so it is kept even if an
                // uninitialized binding throws below.
                settingsActivity.keysFolderUri = (String) argument;
                ActivityBinding activitySettingsBinding = settingsActivity.binding;
                if (activitySettingsBinding == null) {
                    Checks.throwUninitialized("binding");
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
                    Checks.throwUninitialized("binding");
                    throw null;
                }
                String string4 = settingsActivity.getSharedPreferences("settings", 0).getString("openrouter_key", empty);
                if (string4 == null) {
                    string4 = empty;
                }
                activitySettingsBinding2.openRouterKeyInput.setText(string4);
                ActivityBinding activitySettingsBinding3 = settingsActivity.binding;
                if (activitySettingsBinding3 == null) {
                    Checks.throwUninitialized("binding");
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
            case 6:
                ProfileInstallerInitializer initializer = (ProfileInstallerInitializer) target;
                initializer.getClass();
                Handler handler;
                // API 28 and up get the handler from AsyncHandlers; older versions use a plain
                // Handler on the main looper.
                if (Build.VERSION.SDK_INT >= 28) {
                    handler = AsyncHandlers.create(Looper.getMainLooper());
                } else {
                    handler = new Handler(Looper.getMainLooper());
                }
                // Post the task on the main looper after a randomized delay.
                int delay = new Random().nextInt(Math.max(1000, 1));
                handler.postDelayed(new ProfileTask((Context) argument, 0), delay + 5000);
                break;
            default:
                Runnable runnable = (Runnable) argument;
                TaskQueue queue = (TaskQueue) target;

                // Run the task, then let the queue start the next one.
                try {
                    runnable.run();
                } finally {
                    queue.scheduleNext();
                }
        }
    }
}
