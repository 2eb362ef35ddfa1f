/*
 * Carries out one action on a Conversation for the conversation list screen, chosen by mode, and
 * always returns Unit. Mode 0 opens the chat screen, 1 shows a rename dialog, 2 starts a summary,
 * 3 asks before deleting, and any other mode toggles the pin. ConversationAdapter holds one
 * instance per action, and ActionClickListener calls it with the tapped row's conversation. The
 * rename and delete modes change nothing themselves. Each hands its work to a dialog button
 * listener, and the pin mode writes straight to ConversationStore and then refreshes the list.
 */
package app.speech;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.ConversationListActivity;

import app.util.ApiKeyStore;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ConversationActionHandler extends Lambda implements Function1 {
    /**
     * Chooses the branch in invoke. The values match the adapter's five action slots.
     */
    public final int mode;
    public final ConversationListActivity activity;

    public ConversationActionHandler(ConversationListActivity activity, int mode) {
        super(1);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object item) {
        ConversationListActivity conversationListActivity = this.activity;
        int mode = this.mode;
        Conversation conversation = (Conversation) item;
        switch (mode) {
            case 0:
                Intrinsics.checkNotNullParameter(conversation, "conversation");
                // Only the id is passed on, and the chat screen looks up the conversation by
                // "conversation_id".
                conversationListActivity.startActivity(new Intent(conversationListActivity, ChatActivity.class).putExtra("conversation_id", conversation.id));
                return Unit.INSTANCE;
            case 1: {
                Intrinsics.checkNotNullParameter(conversation, "conversation");
                EditText editText = new EditText(conversationListActivity);
                String title = conversation.title;
                // An untitled conversation starts the rename field empty instead of failing on
                // null.
                if (title == null) {
                    title = "";
                }
                editText.setText(title);
                editText.setHint("Conversation name");
                // Places the caret at the end of the current name, so typing adds to it.
                editText.setSelection(editText.getText().length());
                AlertDialog.Builder renameBuilder = new AlertDialog.Builder(conversationListActivity);
                renameBuilder.setTitle("Rename conversation");
                renameBuilder.setView(editText);
                // DialogClickListener in mode 0 reads this field when Save is pressed. It trims
                // the text, stores a blank name as no title, and refreshes the list.
                renameBuilder.setPositiveButton("Save", new DialogClickListener(editText, conversationListActivity, conversation, 0));
                renameBuilder.setNegativeButton("Cancel", null);
                renameBuilder.show();
                return Unit.INSTANCE;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(conversation, "conversation");
                // An empty conversation gets only a short toast, and no key lookup or request is
                // made.
                if (conversation.messages.isEmpty()) {
                    Toast.makeText(conversationListActivity, "Nothing to summarize yet.", Toast.LENGTH_SHORT).show();
                } else if (ApiKeyStore.hasApiKey(conversationListActivity)) {
                    // Messages are formatted by MessageLineFormatter.richFormatter and joined with a blank
                    // line between each.
                    String transcript = CollectionsKt.joinToString(conversation.messages, "\n\n", "", "", -1, "...", MessageLineFormatter.richFormatter);
                    String apiKey = ApiKeyStore.getOpenRouterKey(conversationListActivity);
                    // The summary request carries the conversation's own language pair, not the
                    // default settings.
                    LanguagePair languagePair = new LanguagePair(conversation.langA, conversation.langB);
                    Toast.makeText(conversationListActivity, "Summarizing\u2026", Toast.LENGTH_SHORT).show();
                    // The work runs on the activity's executor, so this method returns at once and
                    // the "Summarizing…" toast appears before any result does.
                    conversationListActivity.executor.execute(new TranscriptTask(apiKey, transcript, languagePair, conversationListActivity, 1));
                } else {
                    // A long toast keeps the missing-key message up longer than the short toasts
                    // above.
                    Toast.makeText(conversationListActivity, "Add your OpenRouter API key in Settings first.", Toast.LENGTH_LONG).show();
                }
                return Unit.INSTANCE;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(conversation, "conversation");
                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(conversationListActivity);
                deleteBuilder.setTitle("Delete conversation?");
                deleteBuilder.setMessage("This can't be undone.");
                // Nothing is deleted here; only the dialog's Delete button acts, through
                // DialogClickListener2.
                deleteBuilder.setPositiveButton("Delete", new DialogClickListener2(conversationListActivity, 3, conversation));
                deleteBuilder.setNegativeButton("Cancel", null);
                deleteBuilder.show();
                return Unit.INSTANCE;
            }
            default: {
                Intrinsics.checkNotNullParameter(conversation, "conversation");
                ConversationStore conversationStore = ConversationStore.INSTANCE;
                // The new state is the inverse of the conversation passed in, which is what the
                // row showed, not of the copy loaded from storage.
                boolean pinned = !conversation.pinned;
                String conversationId = conversation.id;
                // Toggle the pin flag on the stored copy and persist the list
                ArrayList<Conversation> conversations = conversationStore.loadConversations(conversationListActivity);
                Conversation match = null;
                // Stops at the first conversation whose id matches. Any later duplicates keep
                // their old pin state.
                for (Conversation candidate : conversations) {
                    if (Intrinsics.areEqual(candidate.id, conversationId)) {
                        match = candidate;
                        break;
                    }
                }
                // If no stored conversation has that id, nothing is saved, but the list is still
                // refreshed.
                if (match != null) {
                    match.pinned = pinned;
                    conversationStore.saveConversations(conversationListActivity, conversations);
                }
                // Reloads the screen so that pin order and pin color show the change.
                conversationListActivity.refreshList();
                return Unit.INSTANCE;
            }
        }
    }
}
