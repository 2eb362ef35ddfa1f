package app.speech;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.ConversationListActivity;

import java.util.Set;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

/**
 * Dialog button handler whose `target` and `argument` types depend on `action`, as the casts show.
 * The two constructors take the int in different positions, (activity, argument, action) and
 * (argument, action, target). Swapping them causes a ClassCastException on click.
 */
public final class DialogClickListener2 implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;
    public final Object argument;

    public DialogClickListener2(ChatActivity chatActivity, Object argument, int i) {
        this.action = i;
        this.target = chatActivity;
        this.argument = argument;
    }

    public DialogClickListener2(Object argument, int i, Object target) {
        this.action = i;
        this.argument = argument;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        ConversationStore conversationStore = ConversationStore.INSTANCE;
        Object target = this.target;
        Object argument = this.argument;
        switch (this.action) {
            case 0:
                Set set = ChatActivity.FILLER_WORDS;
                EditText editText = (EditText) argument;
                ChatActivity chatActivity = (ChatActivity) target;
                // A name that fails the check is stored as null rather than kept as text.
                String name = StringsKt.trim((CharSequence) editText.getText().toString()).toString();
                if (StringsKt.isBlank(name)) {
                    name = null;
                }
                String str = chatActivity.conversationId;
                conversationStore.renameConversation(chatActivity, str, name);
                String str2 = chatActivity.conversationId;
                // The label is refreshed from the store, not from the typed text, so it shows what
                // was actually saved.
                chatActivity.updateConversationLabel(conversationStore.findConversation(chatActivity, str2));
                return;
            case 1:
                Set set2 = ChatActivity.FILLER_WORDS;
                ChatActivity chatActivity2 = (ChatActivity) target;
                String str3 = (String) argument;
                ((ClipboardManager) chatActivity2.getSystemService(ClipboardManager.class)).setPrimaryClip(ClipData.newPlainText("Conversation summary", str3));
                Toast.makeText(chatActivity2, "Copied", 0).show();
                return;
            case 2:
                Set set3 = ChatActivity.FILLER_WORDS;
                ChatActivity chatActivity3 = (ChatActivity) target;
                TextView textView = (TextView) argument;
                ((ClipboardManager) chatActivity3.getSystemService(ClipboardManager.class)).setPrimaryClip(ClipData.newPlainText("Explanation", textView.getText().toString()));
                Toast.makeText(chatActivity3, "Copied", 0).show();
                return;
            case 3:
                int code = ConversationListActivity.REQUEST_CODE;
                ConversationListActivity conversationListActivity = (ConversationListActivity) argument;
                Conversation conversation = (Conversation) target;
                // Deletes by the conversation's id, then reloads so the row disappears from the
                // list.
                conversationStore.deleteConversation(conversationListActivity, conversation.id);
                conversationListActivity.refreshList();
                return;
            case 4:
                int code2 = ConversationListActivity.REQUEST_CODE;
                ConversationListActivity conversationListActivity2 = (ConversationListActivity) argument;
                String str4 = (String) target;
                ((ClipboardManager) conversationListActivity2.getSystemService(ClipboardManager.class)).setPrimaryClip(ClipData.newPlainText("Conversation summary", str4));
                Toast.makeText(conversationListActivity2, "Copied", 0).show();
                return;
            default:
                // Language picker: `i` is the tapped item and indexes the array directly. The
                // array must be in the same order as the dialog items. The dialog is dismissed
                // before the callback runs.
                Function1 onPicked = (Function1) argument;
                Language[] languageArr = (Language[]) target;
                dialogInterface.dismiss();
                onPicked.invoke(languageArr[i]);
                return;
        }
    }
}
