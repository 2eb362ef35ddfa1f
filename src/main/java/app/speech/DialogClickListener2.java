/*
 * Dialog button callbacks shared by the chat and conversation-list screens; the int action decides
 * how the untyped target and argument fields are cast. Actions 0–2 expect a ChatActivity as
 * target: they rename from an EditText, copy a summary string, or copy an explanation TextView.
 * Actions 3 and 4 expect a ConversationListActivity as argument and delete a Conversation or copy
 * a summary string. Any other action treats the fields as a language-pick callback and a Language
 * array. The two constructors differ only in parameter order, so each caller must pair the action
 * with matching types or the casts throw ClassCastException.
 */
package app.speech;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.ConversationListActivity;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    public final Object argument;

    /**
     * Puts the activity in target and the extra object in argument.
     */
    public DialogClickListener2(ChatActivity activity, Object argument, int action) {
        this.action = action;
        this.target = activity;
        this.argument = argument;
    }

    public DialogClickListener2(Object argument, int action, Object target) {
        this.action = action;
        this.argument = argument;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConversationStore conversationStore = ConversationStore.INSTANCE;
        Object target = this.target;
        Object argument = this.argument;
        switch (this.action) {
            case 0:
                EditText editText = (EditText) argument;
                ChatActivity chatActivity = (ChatActivity) target;
                String name = StringsKt.trim((CharSequence) editText.getText().toString()).toString();
                // A blank name becomes null, so saving an empty or whitespace-only field passes
                // null to renameConversation, not an empty title.
                if (StringsKt.isBlank(name)) {
                    name = null;
                }
                String conversationId = chatActivity.conversationId;
                conversationStore.renameConversation(chatActivity, conversationId, name);
                // Looks the conversation up again after the rename, so the label shows what the
                // store now holds, including a null title.
                String savedId = chatActivity.conversationId;
                chatActivity.updateConversationLabel(conversationStore.findConversation(chatActivity, savedId));
                return;
            case 1:
                ChatActivity summaryActivity = (ChatActivity) target;
                String summary = (String) argument;
                summaryActivity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("Conversation summary", summary));
                Toast.makeText(summaryActivity, "Copied", Toast.LENGTH_SHORT).show();
                return;
            case 2:
                ChatActivity explainActivity = (ChatActivity) target;
                TextView explanationView = (TextView) argument;
                explainActivity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("Explanation", explanationView.getText().toString()));
                Toast.makeText(explainActivity, "Copied", Toast.LENGTH_SHORT).show();
                return;
            case 3:
                // For the list actions the roles are swapped: the activity sits in argument and
                // the data in target.
                ConversationListActivity conversationListActivity = (ConversationListActivity) argument;
                Conversation conversation = (Conversation) target;
                conversationStore.deleteConversation(conversationListActivity, conversation.id);
                // Refreshes after the delete so the removed row leaves the list.
                conversationListActivity.refreshList();
                return;
            case 4:
                ConversationListActivity summaryListActivity = (ConversationListActivity) argument;
                String listSummary = (String) target;
                summaryListActivity.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("Conversation summary", listSummary));
                Toast.makeText(summaryListActivity, "Copied", Toast.LENGTH_SHORT).show();
                return;
            default:
                // Language picker: `which` is the tapped item and indexes the array directly. The
                // array must be in the same order as the dialog items. The dialog is dismissed
                // before the callback runs.
                Function1 onPicked = (Function1) argument;
                Language[] languages = (Language[]) target;
                dialog.dismiss();
                // An index past the array's end, as when the items and the array differ in length,
                // throws ArrayIndexOutOfBoundsException.
                onPicked.invoke(languages[which]);
                return;
        }
    }
}
