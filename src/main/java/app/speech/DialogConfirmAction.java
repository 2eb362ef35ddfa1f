package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class DialogConfirmAction extends Lambda implements Function0 {
    public final Ref.ObjectRef dialogHolder;
    public final Illustration msg;
    public final ChatActivity activity;
    public final int index;
    public final boolean original;
    public final int drawableId;

    public DialogConfirmAction(Ref.ObjectRef dialogHolder, Illustration illustration, ChatActivity activity, int index, boolean original, int drawableId) {
        super(0);
        this.dialogHolder = dialogHolder;
        this.msg = illustration;
        this.activity = activity;
        this.index = index;
        this.original = original;
        this.drawableId = drawableId;
    }

    @Override
    public final Object invoke() {
        Object value = this.dialogHolder.element;
        // The holder must be filled with the dialog before this runs. A null holder ends in
        // throwUninitializedPropertyAccessException and a throw.
        if (value == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dialog");
            throw null;
        }
        ((g.f_2) value).dismiss();
        Illustration illustration = this.msg;
        String emoji = illustration.emoji;
        int slot = this.drawableId;
        // Emoji illustrations are retranslated directly. Others reopen the image prompt dialog,
        // where a blank prompt is passed as null.
        if (emoji != null) {
            this.activity.retranslate(this.index, this.original, illustration.word, slot);
        } else {
            String prompt = illustration.prompt;
            if (StringsKt.isBlank(prompt)) {
                prompt = null;
            }
            this.activity.showImagePromptDialog(this.index, slot, illustration.word, prompt, this.original);
        }
        return Unit.INSTANCE;
    }
}
