/*
 * Runs off the UI thread to transcribe a recorded audio file with the Groq key, then routes the
 * text. A blank or filler result shows a no-speech status, an edit target rewrites an existing
 * message, and otherwise UiTask action 1 handles the new transcription on the UI thread. A failure
 * becomes an "Error: …" status, and the finally block deletes the file on every path.
 */
package app.speech;

import app.tasks.UiTask;
import com.ixvavex.farsitranslator.ChatActivity;

import java.io.File;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class SpeechTranscribeTask implements Runnable {
    public final String groqKey;
    public final File file;
    public final ChatActivity activity;
    public final Pair editTarget;
    public final String openRouterKey;
    public final String model;

    public SpeechTranscribeTask(String groqKey, File file, ChatActivity activity, Pair editTarget, String openRouterKey, String model) {
        this.groqKey = groqKey;
        this.file = file;
        this.activity = activity;
        this.editTarget = editTarget;
        this.openRouterKey = openRouterKey;
        this.model = model;
    }

    @Override
    public final void run() {
        ChatActivity activity = this.activity;
        File file = this.file;
        String openRouterKey = this.openRouterKey;
        String model = this.model;
        try {
            Transcription transcription = GroqTranscriber.transcribeAudio(this.groqKey, file);
            if (StringsKt.isBlank(transcription.text) || ChatActivity.isFiller(transcription.text)) {
                activity.runOnUiThread(new ChatUiRunnable(activity, 1));
                return;
            }
            Pair editTarget = this.editTarget;
            // editTarget pairs a message index with a Boolean. editMessage runs on this worker
            // thread rather than being posted, and this branch is the only user of the OpenRouter
            // key and model.
            if (editTarget != null) {
                activity.editMessage(((Number) editTarget.getFirst()).intValue(), (Boolean) editTarget.getSecond(), transcription, openRouterKey, model);
            } else {
                activity.runOnUiThread(new UiTask(activity, 1, transcription));
            }
        } catch (Exception e) {
            activity.runOnUiThread(new ErrorReportRunnable(activity, e, 0));
        } finally {
            file.delete();
        }
    }
}
