package app.speech;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvavex.farsitranslator.ConversationListActivity;

/**
 * Dialog button handler whose mode sets the meaning of the three fields. Mode 0 renames: input is
 * the EditText, activity the list screen, extra the conversation. Other modes report a pick: input
 * is the callback, activity a pair whose b is passed on, extra an optional CheckBox.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object activity;
    public final Object extra;
    public final Object input;

    public DialogClickListener(Object input, Object activity, Object extra, int mode) {
        this.mode = mode;
        this.input = input;
        this.activity = activity;
        this.extra = extra;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object extra = this.extra;
        Object activity = this.activity;
        Object input = this.input;
        switch (this.mode) {
            case 0:
                int requestCode = ConversationListActivity.REQUEST_CODE;
                EditText editText = (EditText) input;
                j1.f_2.e(editText, "$input");
                ConversationListActivity conversationListActivity = (ConversationListActivity) activity;
                j1.f_2.e(conversationListActivity, "this$0");
                Conversation conversation = (Conversation) extra;
                j1.f_2.e(conversation, "$conversation");
                String trim = p1.g_2.Y(editText.getText().toString()).toString();
                // A blank name clears the title
                if (p1.o_2.E(trim)) {
                    trim = null;
                }
                // The title is stored by conversation id, then the list reloads to show it.
                ConversationStore.INSTANCE.renameConversation(conversationListActivity, conversation.id, trim);
                conversationListActivity.refreshList();
                return;
            default:
                i1.p_2 onPicked = (i1.p_2) input;
                j1.f_2.e(onPicked, "$onPicked");
                j1.j_2 pair = (j1.j_2) activity;
                j1.f_2.e(pair, "$pair");
                Object picked = pair.b;
                CheckBox checkBox = (CheckBox) extra;
                // A missing checkbox counts as unchecked.
                onPicked.c(picked, Boolean.valueOf(checkBox != null && checkBox.isChecked()));
                return;
        }
    }
}
