/*
 * Small UI-thread tasks for ChatActivity, picked by the int action: 0 scrolls the chat to the
 * bottom, 1 shows a no-speech status, 2 redraws the messages and shows "Translating…", and 3 or
 * any other value only redraws.
 */
package app.speech;

import android.view.View;

import com.ixvavex.farsitranslator.ChatActivity;

import databinding.ChatBinding;

public final class ChatUiRunnable implements Runnable {
    public final int action;
    public final ChatActivity activity;

    public ChatUiRunnable(ChatActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChatActivity activity = this.activity;
        switch (this.action) {
            case 0:
                ChatBinding chatBinding = activity.binding;
                // Scrolls to the bottom of the chat.
                chatBinding.scroll.fullScroll(View.FOCUS_DOWN);
                return;
            case 1:
                // Posted by SpeechTranscribeTask when the transcript is blank or judged filler.
                activity.setStatus("Didn't catch any speech — try again.");
                return;
            case 2:
                activity.redrawMessages(false);
                activity.setStatus("Translating…");
                return;
            case 3:
                activity.redrawMessages(false);
                return;
            default:
                activity.redrawMessages(false);
                return;
        }
    }
}
