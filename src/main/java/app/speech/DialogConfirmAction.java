package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import java.util.Set;

public final class DialogConfirmAction extends j1.g_2 implements i1.a_2 {
    public final j1.j_2 dialogHolder;
    public final Illustration msg;
    public final ChatActivity activity;
    public final int index;
    public final boolean original;
    public final int drawableId;

    public DialogConfirmAction(j1.j_2 dialogHolder, Illustration illustration, ChatActivity chatActivity, int index, boolean original, int drawableId) {
        super(0);
        this.dialogHolder = dialogHolder;
        this.msg = illustration;
        this.activity = chatActivity;
        this.index = index;
        this.original = original;
        this.drawableId = drawableId;
    }

    @Override
    public final Object b() {
        Object value = this.dialogHolder.b;
        // The holder must be filled with the dialog before this runs. A null holder ends in
        // j1.f_2.h and a throw.
        if (value == null) {
            j1.f_2.h("dialog");
            throw null;
        }
        ((g.f_2) value).dismiss();
        Illustration illustration = this.msg;
        String emoji = illustration.emoji;
        int position = this.drawableId;
        // Emoji illustrations are retranslated directly. Others reopen the image prompt dialog,
        // where a blank prompt is passed as null.
        if (emoji != null) {
            Integer num = position;
            Set set = ChatActivity.FILLER_WORDS;
            this.activity.retranslate(this.index, this.original, illustration.word, num);
        } else {
            Integer num2 = position;
            String prompt = illustration.prompt;
            if (p1.o_2.E(prompt)) {
                prompt = null;
            }
            Set set2 = ChatActivity.FILLER_WORDS;
            this.activity.showImagePromptDialog(this.index, num2, illustration.word, prompt, this.original);
        }
        return V0.f_2.c;
    }
}
