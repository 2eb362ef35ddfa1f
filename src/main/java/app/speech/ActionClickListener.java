/*
 * Routes a click on a conversation row's button, or on an insert-tag button, to the right action,
 * chosen by actionId. For ids 0 to 4, owner is the ConversationAdapter and data the row's
 * Conversation, and the click calls the matching open, rename, summarize, delete or pin function
 * held by the adapter. Any other id treats owner as an EditText and data as a String, and puts
 * that string in place of the current selection.
 */
package app.speech;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionId;
    public final Object data;
    public final Object owner;

    public ActionClickListener(Object owner, int actionId, Object data) {
        this.actionId = actionId;
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        Object data = this.data;
        Object owner = this.owner;
        // The ids match the order in which ConversationAdapter.onBindViewHolder attaches
        // listeners: 0 open, 1 rename, 2 summarize, 3 delete, 4 pin.
        switch (this.actionId) {
            case 0: {
                ConversationAdapter adapter = (ConversationAdapter) owner;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Conversation conversation = (Conversation) data;
                Intrinsics.checkNotNullParameter(conversation, "$conversation");
                adapter.openAction.invoke(conversation);
                return;
            }
            case 1: {
                ConversationAdapter adapter = (ConversationAdapter) owner;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Conversation conversation = (Conversation) data;
                Intrinsics.checkNotNullParameter(conversation, "$conversation");
                adapter.renameAction.invoke(conversation);
                return;
            }
            case 2: {
                ConversationAdapter adapter = (ConversationAdapter) owner;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Conversation conversation = (Conversation) data;
                Intrinsics.checkNotNullParameter(conversation, "$conversation");
                adapter.summarizeAction.invoke(conversation);
                return;
            }
            case 3: {
                ConversationAdapter adapter = (ConversationAdapter) owner;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Conversation conversation = (Conversation) data;
                Intrinsics.checkNotNullParameter(conversation, "$conversation");
                adapter.deleteAction.invoke(conversation);
                return;
            }
            case 4: {
                ConversationAdapter adapter = (ConversationAdapter) owner;
                Intrinsics.checkNotNullParameter(adapter, "this$0");
                Conversation conversation = (Conversation) data;
                Intrinsics.checkNotNullParameter(conversation, "$conversation");
                adapter.pinAction.invoke(conversation);
                return;
            }
            // Every id above 4 comes here, so owner and data must really be an EditText and a
            // String, or the casts fail.
            default:
                EditText editText = (EditText) owner;
                Intrinsics.checkNotNullParameter(editText, "$input");
                String tagText = (String) data;
                Intrinsics.checkNotNullParameter(tagText, "$tagText");
                Editable text = editText.getText();
                int length = text.length();
                int selectionStart = editText.getSelectionStart();
                // getSelectionStart and getSelectionEnd can return -1 when there is no selection,
                // so both ends are clamped to the range 0 to the text length.
                int start = RangesKt.coerceIn(selectionStart, 0, length);
                int selectionEnd = editText.getSelectionEnd();
                int end = RangesKt.coerceIn(selectionEnd, 0, length);
                // A selection dragged backwards has start after end, so min and max put the range
                // in order for replace.
                int min = Math.min(start, end);
                int max = Math.max(start, end);
                // With text "hello", selection 3 to 1 and tag "[x]": min is 1 and max is 3, so
                // "el" becomes "[x]" and the text reads "h[x]lo".
                text.replace(min, max, tagText);
                // The caret goes just after the inserted tag: 1 + 3 = 4 in the example above.
                editText.setSelection(tagText.length() + min);
                return;
        }
    }
}
