/*
 * Handles the two buttons on the conversation list screen. Mode 0 opens the settings screen. Any
 * other mode creates a new empty conversation, saves it at the top of the stored list, and opens
 * it in the chat screen.
 */
package app.speech;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.ConversationListActivity;
import com.ixvavex.farsitranslator.SettingsActivity;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class ListClickListener implements View.OnClickListener {
    public final int mode;
    public final ConversationListActivity activity;

    public ListClickListener(ConversationListActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ConversationListActivity activity = this.activity;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.startActivity(new Intent(activity, SettingsActivity.class));
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ConversationStore conversationStore = ConversationStore.INSTANCE;
                // Default languages are read from the "settings" preferences. A missing or
                // unparseable value falls back to Language.defaultSource or
                // Language.defaultTarget.
                Language langA = ConversationStore.parseLanguageOr(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("default_lang_a", null), Language.defaultSource);
                Language langB = ConversationStore.parseLanguageOr(activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("default_lang_b", null), Language.defaultTarget);
                String uuid = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
                // A new conversation has a random UUID id, the current time, no title, is not
                // pinned and has an empty message list.
                Conversation conversation = new Conversation(uuid, System.currentTimeMillis(), null, false, langA, langB, new ArrayList());
                ArrayList<Conversation> conversations = conversationStore.loadConversations(activity);
                // Inserting at index 0 places the new conversation first in storage, before the
                // list is saved.
                conversations.add(0, conversation);
                conversationStore.saveConversations(activity, conversations);
                // The id is passed instead of the object, so the chat screen must load the
                // conversation from storage. That is why it is saved first.
                activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("conversation_id", uuid));
                return;
            }
        }
    }
}
