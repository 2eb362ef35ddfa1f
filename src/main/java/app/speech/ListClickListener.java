package app.speech;

import android.content.Intent;
import android.view.View;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.ConversationListActivity;
import com.ixvavex.farsitranslator.SettingsActivity;

import java.util.ArrayList;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

/**
 * Click handler for the list screen. Mode 0 opens settings, and any other mode starts a new
 * conversation.
 */
public final class ListClickListener implements View.OnClickListener {
    public final int mode;
    public final ConversationListActivity activity;

    public ListClickListener(ConversationListActivity conversationListActivity, int mode) {
        this.mode = mode;
        this.activity = conversationListActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ConversationListActivity conversationListActivity = this.activity;
        switch (this.mode) {
            case 0: {
                int requestCode = ConversationListActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(conversationListActivity, "this$0");
                conversationListActivity.startActivity(new Intent(conversationListActivity, SettingsActivity.class));
                return;
            }
            default: {
                int requestCode = ConversationListActivity.REQUEST_CODE;
                Intrinsics.checkNotNullParameter(conversationListActivity, "this$0");
                ConversationStore conversationStore = ConversationStore.INSTANCE;
                Language.Companion.getClass();
                // Default languages are read from the "settings" preferences, with
                // Language.defaultSource and Language.defaultTarget passed as fallbacks.
                Language parseLanguageOr = ConversationStore.parseLanguageOr(conversationListActivity.getSharedPreferences("settings", 0).getString("default_lang_a", null), Language.defaultSource);
                Language parseLanguageOr2 = ConversationStore.parseLanguageOr(conversationListActivity.getSharedPreferences("settings", 0).getString("default_lang_b", null), Language.defaultTarget);
                String uuid = UUID.randomUUID().toString();
                Intrinsics.checkNotNullExpressionValue(uuid, "toString(...)");
                // A new conversation gets a random UUID id and the current time. It has no title,
                // is unpinned and has no messages.
                Conversation conversation = new Conversation(uuid, System.currentTimeMillis(), null, false, parseLanguageOr, parseLanguageOr2, new ArrayList());
                ArrayList<Conversation> loadConversations = conversationStore.loadConversations(conversationListActivity);
                // It is inserted at index 0 and saved before ChatActivity starts, so the id in the
                // extra is already stored.
                loadConversations.add(0, conversation);
                conversationStore.saveConversations(conversationListActivity, loadConversations);
                conversationListActivity.startActivity(new Intent(conversationListActivity, ChatActivity.class).putExtra("conversation_id", uuid));
                return;
            }
        }
    }
}
