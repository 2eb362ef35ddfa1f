package app.speech;

import android.app.AlertDialog;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

public final class DialogConfirmAction extends Lambda implements Function0 {
    public final Ref.ObjectRef dialogHolder;
    public final Illustration illustration;
    public final ChatActivity activity;
    public final int index;
    public final boolean original;
    public final int slot;

    public DialogConfirmAction(Ref.ObjectRef dialogHolder, Illustration illustration, ChatActivity activity, int index, boolean original, int slot) {
        super(0);
        this.dialogHolder = dialogHolder;
        this.illustration = illustration;
        this.activity = activity;
        this.index = index;
        this.original = original;
        this.slot = slot;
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
        ((AlertDialog) value).dismiss();
        Illustration illustration = this.illustration;
        String emoji = illustration.emoji;
        int slot = this.slot;
        // Emoji illustrations ask for a new emoji directly. Others reopen the image prompt dialog,
        // where a blank prompt is passed as null.
        if (emoji != null) {
            this.activity.requestEmoji(this.index, this.original, illustration.word, slot);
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
