/*
 * Removes one illustration from a chat message after a confirmation dialog, then saves and
 * redraws. The caller must put the dialog into dialogHolder before the action runs. The index,
 * original and slot fields name the message in ChatActivity.messages, which of its two
 * illustration lists to edit, and the entry's position in that list.
 */
package app.speech;

import android.app.AlertDialog;

import com.ixvavex.farsitranslator.ChatActivity;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class DeleteMessageAction extends Lambda implements Function0 {
    public final Ref.ObjectRef dialogHolder;
    public final ChatActivity activity;
    public final int index;
    public final boolean original;
    public final int slot;

    public DeleteMessageAction(Ref.ObjectRef dialogHolder, ChatActivity activity, int index, boolean original, int slot) {
        super(0);
        this.dialogHolder = dialogHolder;
        this.activity = activity;
        this.index = index;
        this.original = original;
        this.slot = slot;
    }

    @Override
    public final Object invoke() {
        Object value = this.dialogHolder.element;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        ((AlertDialog) value).dismiss();
        ChatActivity activity = this.activity;
        ArrayList messages = activity.messages;
        int index = this.index;
        boolean original = this.original;
        int slot = this.slot;
        // original true selects originalIllustrations and false selects translatedIllustrations;
        // an index outside messages throws here from ArrayList.get.
        List illustrations = original ? ((ChatMessage) messages.get(index)).originalIllustrations : ((ChatMessage) messages.get(index)).translatedIllustrations;
        // An out-of-range slot removes nothing and skips both the save and the redraw.
        if (slot >= 0 && slot < illustrations.size()) {
            // Removal is by int position, so later entries shift down one slot.
            illustrations.remove(slot);
            ConversationStore conversationStore = ConversationStore.INSTANCE;
            String conversationId = activity.conversationId;
            if (conversationId == null) {
                Intrinsics.throwUninitializedPropertyAccessException("conversationId");
                throw null;
            }
            // The edited message is stored under index before redrawing, so index must still point
            // at the same message in messages.
            conversationStore.replaceMessage(activity, conversationId, index, (ChatMessage) messages.get(index));
            // Runs after the save, so the screen reflects the stored message.
            activity.redrawMessages(false);
        }
        return Unit.INSTANCE;
    }
}
