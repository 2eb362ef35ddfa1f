package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import java.util.Set;

import databinding.ChatBinding;

/**
 * UI-thread actions for ChatActivity: 0 scrolls to the end, 1 shows the no-speech status, 2
 * redraws and shows "Translating…", 3 and any other value only redraw.
 */
public final class ChatUiRunnable implements Runnable {
    public final int action;
    public final ChatActivity activity;

    public ChatUiRunnable(ChatActivity chatActivity, int i) {
        this.action = i;
        this.activity = chatActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatActivity chatActivity = this.activity;
        switch (this.action) {
            case 0:
                Set set = ChatActivity.FILLER_WORDS;
                ChatBinding chatBinding = chatActivity.binding;
                // 130 is View.FOCUS_DOWN, so this scrolls to the bottom of the chat.
                chatBinding.scroll.fullScroll(130);
                return;
            case 1:
                Set set2 = ChatActivity.FILLER_WORDS;
                chatActivity.setStatus("Didn't catch any speech — try again.");
                return;
            case 2:
                Set set3 = ChatActivity.FILLER_WORDS;
                chatActivity.redrawMessages(false);
                chatActivity.setStatus("Translating…");
                return;
            case 3:
                Set set4 = ChatActivity.FILLER_WORDS;
                chatActivity.redrawMessages(false);
                return;
            default:
                Set set5 = ChatActivity.FILLER_WORDS;
                chatActivity.redrawMessages(false);
                return;
        }
    }
}
