/*
 * Handles editor actions from the chat input field. When the keyboard's send action fires it sends
 * the message; every other action is left to the platform's default handling.
 */
package app.speech;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.jvm.internal.Intrinsics;

public final class ChatEditorActionListener implements TextView.OnEditorActionListener {
    public final ChatActivity activity;

    public ChatEditorActionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        ChatActivity chatActivity = this.activity;
        // Throws at once if the listener was built with a null activity.
        Intrinsics.checkNotNullParameter(chatActivity, "this$0");
        // Other actions return false so the default handling runs.
        if (actionId != EditorInfo.IME_ACTION_SEND) {
            return false;
        }
        // Returning true after sending marks the send action as consumed.
        chatActivity.sendMessage();
        return true;
    }
}
