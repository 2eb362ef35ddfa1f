package app.speech;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.SettingsActivity;

import java.util.ArrayList;
import java.util.Set;

import databinding.ChatBinding;
import app.util.ApiKeyStore;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * One click handler for several chat-screen controls, chosen by `action`: 0 toggles auto-read, 1
 * closes, 2 renames, 3 deletes, 4 summarizes, 5 opens Settings, 6 swaps the pair, and any other
 * value drives the send/record button.
 */
public final class ChatClickListener implements View.OnClickListener {
    public final int action;
    public final ChatActivity activity;

    public ChatClickListener(ChatActivity chatActivity, int i) {
        this.action = i;
        this.activity = chatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ChatActivity chatActivity = this.activity;
        switch (this.action) {
            case 0:
                Set set = ChatActivity.FILLER_WORDS;
                // The stored flag defaults to false, so the first tap turns auto-read on. apply()
                // updates the in-memory value at once, so later reads of "settings" already see
                // the new value.
                boolean z = !chatActivity.getSharedPreferences("settings", 0).getBoolean("auto_speak", false);
                chatActivity.getSharedPreferences("settings", 0).edit().putBoolean("auto_speak", z).apply();
                chatActivity.updateAutoSpeakButton();
                Toast.makeText(chatActivity, z ? "Auto-read on" : "Auto-read off", 0).show();
                return;
            case 1:
                Set set2 = ChatActivity.FILLER_WORDS;
                chatActivity.finish();
                return;
            case 2:
                Set set3 = ChatActivity.FILLER_WORDS;
                ConversationStore conversationStore = ConversationStore.INSTANCE;
                String str = chatActivity.conversationId;
                Conversation findConversation = conversationStore.findConversation(chatActivity, str);
                EditText editText = new EditText(chatActivity);
                // If no conversation is found or it has no title, the field starts empty.
                editText.setText(findConversation != null && findConversation.title != null ? findConversation.title : "");
                editText.setHint("Conversation name");
                // Puts the cursor after the prefilled name.
                editText.setSelection(editText.getText().length());
                H.j_2 dialogBuilder = new H.j_2(chatActivity);
                ((g.b_2) dialogBuilder.b).d = "Rename conversation";
                ((g.b_2) dialogBuilder.b).q = editText;
                // Save passes the field to DialogClickListener2 action 0, which does the rename.
                // Cancel just closes the dialog.
                dialogBuilder.d("Save", new DialogClickListener2(editText, 0, chatActivity));
                dialogBuilder.c();
                dialogBuilder.e();
                return;
            case 3:
                Set set4 = ChatActivity.FILLER_WORDS;
                H.j_2 dialogBuilder2 = new H.j_2(chatActivity);
                ((g.b_2) dialogBuilder2.b).d = "Delete conversation?";
                ((g.b_2) dialogBuilder2.b).f = "This can't be undone.";
                // Nothing is deleted until the user confirms. DeleteConversationListener then
                // deletes the conversation and closes this screen.
                dialogBuilder2.d("Delete", new DeleteConversationListener(chatActivity));
                dialogBuilder2.c();
                dialogBuilder2.e();
                return;
            case 4:
                Set set5 = ChatActivity.FILLER_WORDS;
                ArrayList arrayList = chatActivity.messages;
                // The empty check runs before the key check, so an empty chat never asks for a
                // key.
                if (arrayList.isEmpty()) {
                    Toast.makeText(chatActivity, "Nothing to summarize yet.", 0).show();
                    return;
                }
                if (!ApiKeyStore.hasApiKey(chatActivity)) {
                    Toast.makeText(chatActivity, "Add your OpenRouter API key in Settings first.", 1).show();
                    return;
                }
                // Joins all messages into one transcript, with a blank line between them. Each
                // message is rendered by MessageLineFormatter.plainFormatter.
                String transcript = CollectionsKt.joinToString(arrayList, "\n\n", "", "", -1, "...", MessageLineFormatter.plainFormatter);
                String openRouterKey = ApiKeyStore.getOpenRouterKey(chatActivity);
                LanguagePair languagePair = chatActivity.conversationPair;
                chatActivity.setStatus("Summarizing…");
                // The status is set first so it shows while the summary runs on the activity's
                // executor.
                chatActivity.executor.execute(new TranscriptTask(openRouterKey, transcript, languagePair, chatActivity, 0));
                return;
            case 5:
                Set set6 = ChatActivity.FILLER_WORDS;
                chatActivity.startActivity(new Intent(chatActivity, (Class<?>) SettingsActivity.class));
                return;
            case 6:
                Set set7 = ChatActivity.FILLER_WORDS;
                LanguagePair languagePair2 = chatActivity.conversationPair;
                // Swaps first and second. The toast reads conversationPair again after switchPair,
                // so English/Farsi shows as "فارسی (Farsi) ⇄ English".
                chatActivity.switchPair(new LanguagePair(languagePair2.second, languagePair2.first));
                LanguagePair languagePair3 = chatActivity.conversationPair;
                String displayName = languagePair3.first.displayName();
                LanguagePair languagePair4 = chatActivity.conversationPair;
                Toast.makeText(chatActivity, displayName + " ⇄ " + languagePair4.second.displayName(), 0).show();
                return;
            default:
                Set set8 = ChatActivity.FILLER_WORDS;
                // Priority order: stop an ongoing recording, else send typed text, else start
                // recording.
                if (chatActivity.recording) {
                    chatActivity.stopRecording();
                    return;
                }
                ChatBinding chatBinding = chatActivity.binding;
                if (!StringsKt.isBlank(chatBinding.input.getText())) {
                    chatActivity.sendMessage();
                    return;
                } else if (ApiKeyStore.hasApiKey(chatActivity)) {
                    chatActivity.startRecording();
                    return;
                } else {
                    Toast.makeText(chatActivity, "Add your Groq and OpenRouter API keys in Settings first.", 1).show();
                    chatActivity.startActivity(new Intent(chatActivity, (Class<?>) SettingsActivity.class));
                    return;
                }
        }
    }
}
