package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import java.io.File;
import java.util.Set;

/**
 * Transcribes a recorded file, then either edits an existing message or passes the result to the
 * UI thread.
 */
public final class SpeechTranscribeTask implements Runnable {
    public final String groqKey;
    public final File file;
    public final ChatActivity activity;
    public final V0.c_2 editTarget;
    public final String openRouterKey;
    public final String model;

    public SpeechTranscribeTask(String str, File file, ChatActivity chatActivity, V0.c_2 editTarget, String str2, String str3) {
        this.groqKey = str;
        this.file = file;
        this.activity = chatActivity;
        this.editTarget = editTarget;
        this.openRouterKey = str2;
        this.model = str3;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ChatActivity chatActivity = this.activity;
        File file = this.file;
        Set set = ChatActivity.FILLER_WORDS;
        String str = this.openRouterKey;
        String str2 = this.model;
        try {
            TextResult transcribeAudio = Transcriber.transcribe(this.groqKey, file);
            // Text that fails the check or is only filler words produces a "didn't catch" status
            // and no message.
            if (p1.o_2.E(transcribeAudio.text) || ChatActivity.isFiller(transcribeAudio.text)) {
                chatActivity.runOnUiThread(new ChatUiRunnable(chatActivity, 1));
                return;
            }
            V0.c_2 pending = this.editTarget;
            // A null editTarget means a new result. Otherwise its two values are the message index
            // and a flag for editMessage.
            if (pending != null) {
                chatActivity.editMessage(((Number) pending.a).intValue(), (Boolean) pending.b, transcribeAudio, str, str2);
            } else {
                chatActivity.runOnUiThread(new B.o_2(chatActivity, 1, transcribeAudio));
            }
        } catch (Exception e) {
            chatActivity.runOnUiThread(new ErrorReportRunnable(chatActivity, e, 0));
        } finally {
            // The recording file is deleted on every path: success, silence or failure.
            file.delete();
        }
    }
}
