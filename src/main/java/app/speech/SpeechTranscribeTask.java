package app.speech;

import app.tasks.UiTask;
import com.ixvavex.farsitranslator.ChatActivity;

import java.io.File;
import java.util.Set;

import kotlin.Pair;
import kotlin.text.StringsKt;

/**
 * Transcribes a recorded file, then either edits an existing message or passes the result to the
 * UI thread.
 */
public final class SpeechTranscribeTask implements Runnable {
    public final String groqKey;
    public final File file;
    public final ChatActivity activity;
    public final Pair editTarget;
    public final String openRouterKey;
    public final String model;

    public SpeechTranscribeTask(String str, File file, ChatActivity chatActivity, Pair editTarget, String str2, String str3) {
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
            Transcription transcribeAudio = GroqTranscriber.transcribeAudio(this.groqKey, file);
            // Text that fails the check or is only filler words produces a "didn't catch" status
            // and no message.
            if (StringsKt.isBlank(transcribeAudio.text) || ChatActivity.isFiller(transcribeAudio.text)) {
                chatActivity.runOnUiThread(new ChatUiRunnable(chatActivity, 1));
                return;
            }
            Pair pending = this.editTarget;
            // A null editTarget means a new result. Otherwise its two values are the message index
            // and a flag for editMessage.
            if (pending != null) {
                chatActivity.editMessage(((Number) pending.getFirst()).intValue(), (Boolean) pending.getSecond(), transcribeAudio, str, str2);
            } else {
                chatActivity.runOnUiThread(new UiTask(chatActivity, 1, transcribeAudio));
            }
        } catch (Exception e) {
            chatActivity.runOnUiThread(new ErrorReportRunnable(chatActivity, e, 0));
        } finally {
            // The recording file is deleted on every path: success, silence or failure.
            file.delete();
        }
    }
}
