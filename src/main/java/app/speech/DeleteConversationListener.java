/*
 * Confirms deletion from the chat screen: removes the conversation whose id the activity currently
 * holds from ConversationStore, then finishes the activity.
 */
package app.speech;

import android.content.DialogInterface;

import com.ixvavex.farsitranslator.ChatActivity;

public final class DeleteConversationListener implements DialogInterface.OnClickListener {
    public final ChatActivity activity;

    public DeleteConversationListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ChatActivity chatActivity = this.activity;
        ConversationStore conversationStore = ConversationStore.INSTANCE;
        String conversationId = chatActivity.conversationId;
        conversationStore.deleteConversation(chatActivity, conversationId);
        // Finishing after the delete keeps the chat screen from staying open on a conversation the
        // store no longer has.
        chatActivity.finish();
    }
}
