package app.speech;

import android.content.DialogInterface;

import com.ixvavex.farsitranslator.ChatActivity;

import java.util.Set;

/**
 * Confirm handler for the delete dialog. It removes the current conversation, then closes the chat
 * screen.
 */
public final class DeleteConversationListener implements DialogInterface.OnClickListener {
    public final ChatActivity activity;

    public DeleteConversationListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        Set set = ChatActivity.FILLER_WORDS;
        ChatActivity chatActivity = this.activity;
        ConversationStore conversationStore = ConversationStore.INSTANCE;
        String str = chatActivity.conversationId;
        // Deletion comes before finish(), while the activity still holds its conversationId.
        conversationStore.deleteConversation(chatActivity, str);
        chatActivity.finish();
    }
}
