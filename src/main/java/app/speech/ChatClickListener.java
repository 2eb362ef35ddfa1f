/*
 * Handles the chat screen's button taps; the int action fixed at construction picks one of eight
 * behaviours to run against the owning ChatActivity. These are toggling auto-read, closing,
 * renaming and deleting the conversation, summarizing it, opening settings, swapping the language
 * pair, and a default case that is the combined mic/send button. Rename and delete only open
 * dialogs. The actual change happens later, when the user confirms, in DialogClickListener2 or
 * DeleteConversationListener. Summarizing builds a transcript and hands it to TranscriptTask on
 * the activity's executor, so the request runs off the UI thread.
 */
package app.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.SettingsActivity;

import java.util.ArrayList;

import databinding.ChatBinding;
import app.util.ApiKeyStore;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

public final class ChatClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 auto-read, 1 close, 2 rename, 3 delete, 4 summarize, 5
     * settings, 6 swap; any other value is the mic/send button.
     */
    public final int action;
    public final ChatActivity activity;

    public ChatClickListener(ChatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ChatActivity chatActivity = this.activity;
        switch (this.action) {
            case 0:
                // Toggles by negating the stored flag, which defaults to false, so the first tap
                // with nothing stored turns auto-read on.
                boolean autoSpeak = !chatActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("auto_speak", false);
                chatActivity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putBoolean("auto_speak", autoSpeak).apply();
                // Runs after the write; apply() updates the in-memory preferences at once, so a
                // re-read here already sees the new value even though the disk write is
                // asynchronous.
                chatActivity.updateAutoSpeakButton();
                Toast.makeText(chatActivity, autoSpeak ? "Auto-read on" : "Auto-read off", Toast.LENGTH_SHORT).show();
                return;
            case 1:
                chatActivity.finish();
                return;
            case 2:
                ConversationStore conversationStore = ConversationStore.INSTANCE;
                String conversationId = chatActivity.conversationId;
                // May be null, and the title may be null too; either way the field below starts
                // empty.
                Conversation conversation = conversationStore.findConversation(chatActivity, conversationId);
                EditText editText = new EditText(chatActivity);
                editText.setText(conversation != null && conversation.title != null ? conversation.title : "");
                editText.setHint("Conversation name");
                // Puts the cursor after the existing title, so typing appends to it.
                editText.setSelection(editText.getText().length());
                AlertDialog.Builder renameBuilder = new AlertDialog.Builder(chatActivity);
                renameBuilder.setTitle("Rename conversation");
                renameBuilder.setView(editText);
                // The three-argument constructor stores editText as the argument and the activity
                // as the target, which is what action 0 casts them back to.
                renameBuilder.setPositiveButton("Save", new DialogClickListener2(editText, 0, chatActivity));
                // A null listener still dismisses the dialog and leaves the title unchanged.
                renameBuilder.setNegativeButton("Cancel", null);
                renameBuilder.show();
                return;
            case 3:
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(chatActivity);
                deleteBuilder.setTitle("Delete conversation?");
                deleteBuilder.setMessage("This can't be undone.");
                deleteBuilder.setPositiveButton("Delete", new DeleteConversationListener(chatActivity));
                deleteBuilder.setNegativeButton("Cancel", null);
                deleteBuilder.show();
                return;
            case 4:
                ArrayList messages = chatActivity.messages;
                // Checked before the key, so an empty chat gets this message whatever the settings
                // hold.
                if (messages.isEmpty()) {
                    Toast.makeText(chatActivity, "Nothing to summarize yet.", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!ApiKeyStore.hasApiKey(chatActivity)) {
                    Toast.makeText(chatActivity, "Add your OpenRouter API key in Settings first.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Joins all messages into one transcript, with a blank line between them. Each
                // message is rendered by MessageLineFormatter.plainFormatter.
                String transcript = CollectionsKt.joinToString(messages, "\n\n", "", "", -1, "...", MessageLineFormatter.plainFormatter);
                String openRouterKey = ApiKeyStore.getOpenRouterKey(chatActivity);
                LanguagePair pair = chatActivity.conversationPair;
                // Set on the UI thread before the background task is queued, so progress shows at
                // once.
                chatActivity.setStatus("Summarizing…");
                // The summary request runs on the activity's executor instead of the UI thread,
                // using TranscriptTask action 0.
                chatActivity.executor.execute(new TranscriptTask(openRouterKey, transcript, pair, chatActivity, 0));
                return;
            case 5:
                chatActivity.startActivity(new Intent(chatActivity, SettingsActivity.class));
                return;
            case 6:
                LanguagePair oldPair = chatActivity.conversationPair;
                // Builds a new pair with the sides exchanged, e.g. (English, Farsi) becomes
                // (Farsi, English), and lets switchPair apply it.
                chatActivity.switchPair(new LanguagePair(oldPair.second, oldPair.first));
                // Re-read after switchPair so the toast shows the pair the activity now holds; in
                // the example above it reads "فارسی (Farsi) ⇄ English".
                LanguagePair swapped = chatActivity.conversationPair;
                String firstName = swapped.first.displayName();
                LanguagePair swappedPair = chatActivity.conversationPair;
                Toast.makeText(chatActivity, firstName + " ⇄ " + swappedPair.second.displayName(), Toast.LENGTH_SHORT).show();
                return;
            default:
                // A tap while recording is handled first and only stops the capture; it does not
                // send or start another recording.
                if (chatActivity.recording) {
                    chatActivity.stopRecording();
                    return;
                }
                ChatBinding chatBinding = chatActivity.binding;
                // Typed text takes precedence over voice input; whitespace-only input counts as
                // empty and falls through to recording.
                if (!StringsKt.isBlank(chatBinding.input.getText())) {
                    chatActivity.sendMessage();
                    return;
                } else if (ApiKeyStore.hasApiKey(chatActivity)) {
                    chatActivity.startRecording();
                    return;
                } else {
                    Toast.makeText(chatActivity, "Add your Groq and OpenRouter API keys in Settings first.", Toast.LENGTH_LONG).show();
                    chatActivity.startActivity(new Intent(chatActivity, SettingsActivity.class));
                    return;
                }
        }
    }
}
