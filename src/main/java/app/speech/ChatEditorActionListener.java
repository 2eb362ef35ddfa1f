package app.speech;

import android.view.KeyEvent;
import android.widget.TextView;

import com.ixvavex.farsitranslator.ChatActivity;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class ChatEditorActionListener implements TextView.OnEditorActionListener {
    public final ChatActivity activity;

    public ChatEditorActionListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        Set set = ChatActivity.FILLER_WORDS;
        ChatActivity chatActivity = this.activity;
        Intrinsics.checkNotNullParameter(chatActivity, "this$0");
        // 4 is EditorInfo.IME_ACTION_SEND. Other actions return false so the default handling
        // runs.
        if (i != 4) {
            return false;
        }
        chatActivity.sendMessage();
        return true;
    }
}
