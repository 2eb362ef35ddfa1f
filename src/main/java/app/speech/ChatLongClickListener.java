/*
 * On long-press, opens the language-pair dialog filled with the activity's current conversation
 * pair. A LanguagePairSaver built from the activity and 0 receives the dialog's result.
 */
package app.speech;

import android.view.View;

import app.util.DialogHelper;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChatLongClickListener implements View.OnLongClickListener {
    public final ChatActivity activity;

    public ChatLongClickListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        ChatActivity chatActivity = this.activity;
        Intrinsics.checkNotNullParameter(chatActivity, "this$0");
        LanguagePair languagePair = chatActivity.conversationPair;
        // A null pair skips the dialog and falls through to an
        // UninitializedPropertyAccessException that names conversationPair.
        if (languagePair != null) {
            DialogHelper.showLanguagePairDialog(chatActivity, languagePair, true, "Changes this conversation's languages. Tick the box below to make it the default everywhere. (Tap the chip instead to just reverse the two.)", new LanguagePairSaver(chatActivity, 0));
            // Returning true consumes the long-press, so no ordinary click follows it.
            return true;
        }
        Intrinsics.throwUninitializedPropertyAccessException("conversationPair");
        // Never reached, because the call above always throws; it only ends the method with a
        // statement Java accepts.
        throw null;
    }
}
