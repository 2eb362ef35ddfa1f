package app.speech;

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
    public final int snapshot;

    public DeleteMessageAction(Ref.ObjectRef dialogHolder, ChatActivity chatActivity, int index, boolean original, int snapshot) {
        super(0);
        this.dialogHolder = dialogHolder;
        this.activity = chatActivity;
        this.index = index;
        this.original = original;
        this.snapshot = snapshot;
    }

    @Override
    public final Object invoke() {
        Object value = this.dialogHolder.element;
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        ((g.f_2) value).dismiss();
        ChatActivity chatActivity = this.activity;
        ArrayList arrayList = chatActivity.messages;
        int i = this.index;
        boolean z = this.original;
        int i2 = this.snapshot;
        // original selects which side's illustration list is edited.
        List illustrations = z ? ((ChatMessage) arrayList.get(i)).originalIllustrations : ((ChatMessage) arrayList.get(i)).translatedIllustrations;
        // An out-of-range snapshot removes nothing and skips both the save and the redraw.
        if (i2 >= 0 && i2 < illustrations.size()) {
            illustrations.remove(i2);
            ConversationStore conversationStore = ConversationStore.INSTANCE;
            String str = chatActivity.conversationId;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("conversationId");
                throw null;
            }
            // The edited message is stored under index i before redrawing, so i must still point
            // at the same message in messages.
            conversationStore.replaceMessage(chatActivity, str, i, (ChatMessage) arrayList.get(i));
            chatActivity.redrawMessages(false);
        }
        return Unit.INSTANCE;
    }
}
