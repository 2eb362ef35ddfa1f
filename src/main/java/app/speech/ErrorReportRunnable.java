package app.speech;

import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;

import java.util.Set;

/**
 * Reports a background failure on the UI thread. `action` selects the wording: 0 and other values
 * go to the status line, 1 to a long toast, and 2 and 3 to a toast followed by a redraw.
 */
public final class ErrorReportRunnable implements Runnable {
    public final int action;
    public final ChatActivity activity;
    public final Exception error;

    public ErrorReportRunnable(ChatActivity chatActivity, Exception exc, int i) {
        this.action = i;
        this.activity = chatActivity;
        this.error = exc;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Throwable exc = this.error;
        ChatActivity chatActivity = this.activity;
        switch (this.action) {
            case 0:
                Set set = ChatActivity.FILLER_WORDS;
                // getMessage() can be null, which shows as "Error: null".
                chatActivity.setStatus("Error: " + exc.getMessage());
                return;
            case 1:
                Set set2 = ChatActivity.FILLER_WORDS;
                // Clears the "Summarizing…" status set before the summary started.
                chatActivity.setStatus("");
                Toast.makeText(chatActivity, "Summary failed: " + exc.getMessage(), 1).show();
                return;
            case 2:
                Set set3 = ChatActivity.FILLER_WORDS;
                Toast.makeText(chatActivity, "Image generation failed: " + exc.getMessage(), 1).show();
                chatActivity.redrawMessages(false);
                return;
            case 3:
                Set set4 = ChatActivity.FILLER_WORDS;
                Toast.makeText(chatActivity, "Emoji generation failed: " + exc.getMessage(), 1).show();
                chatActivity.redrawMessages(false);
                return;
            default:
                Set set5 = ChatActivity.FILLER_WORDS;
                chatActivity.setStatus("Error: " + exc.getMessage());
                return;
        }
    }
}
