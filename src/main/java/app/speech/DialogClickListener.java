package app.speech;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixvavex.farsitranslator.ConversationListActivity;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * Dialog button handler whose mode sets the meaning of the three fields. Mode 0 renames: input is
 * the EditText, activity the list screen, extra the conversation. Other modes report a pick: input
 * is the callback, activity a pair whose element is passed on, extra an optional CheckBox.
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

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Object extra = this.extra;
        Object activity = this.activity;
        Object input = this.input;
        switch (this.mode) {
            case 0:
                EditText editText = (EditText) input;
                Intrinsics.checkNotNullParameter(editText, "$input");
                ConversationListActivity conversationListActivity = (ConversationListActivity) activity;
                Intrinsics.checkNotNullParameter(conversationListActivity, "this$0");
                Conversation conversation = (Conversation) extra;
                Intrinsics.checkNotNullParameter(conversation, "$conversation");
                String name = StringsKt.trim((CharSequence) editText.getText().toString()).toString();
                // A blank name clears the title
                if (StringsKt.isBlank(name)) {
                    name = null;
                }
                // The title is stored by conversation id, then the list reloads to show it.
                ConversationStore.INSTANCE.renameConversation(conversationListActivity, conversation.id, name);
                conversationListActivity.refreshList();
                return;
            default:
                Function2 onPicked = (Function2) input;
                Intrinsics.checkNotNullParameter(onPicked, "$onPicked");
                Ref.ObjectRef pair = (Ref.ObjectRef) activity;
                Intrinsics.checkNotNullParameter(pair, "$pair");
                Object picked = pair.element;
                CheckBox checkBox = (CheckBox) extra;
                // A missing checkbox counts as unchecked.
                onPicked.invoke(picked, Boolean.valueOf(checkBox != null && checkBox.isChecked()));
                return;
        }
    }
}
