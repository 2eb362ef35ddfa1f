package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import java.util.ArrayList;
import java.util.List;

public final class DeleteMessageAction extends j1.g_2 implements i1.a_2 {
    public final j1.j_2 dialogHolder;
    public final ChatActivity activity;
    public final int index;
    public final boolean original;
    public final int snapshot;

    public DeleteMessageAction(j1.j_2 dialogHolder, ChatActivity chatActivity, int index, boolean original, int snapshot) {
        super(0);
        this.dialogHolder = dialogHolder;
        this.activity = chatActivity;
        this.index = index;
        this.original = original;
        this.snapshot = snapshot;
    }

    @Override
    public final Object b() {
        Object value = this.dialogHolder.b;
        if (value == null) {
            j1.f_2.h("dialog");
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
                j1.f_2.h("conversationId");
                throw null;
            }
            // The edited message is stored under index i before redrawing, so i must still point
            // at the same message in messages.
            conversationStore.replaceMessage(chatActivity, str, i, (ChatMessage) arrayList.get(i));
            chatActivity.redrawMessages(false);
        }
        return V0.f_2.c;
    }
}
