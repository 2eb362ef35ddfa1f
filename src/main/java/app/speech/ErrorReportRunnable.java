/*
 * Reports a background failure on the UI thread; the int action decides how the exception message
 * is shown. Action 0 and any unlisted action put "Error: …" in the status line. Action 1 clears
 * the status and toasts a summary failure, while 2 and 3 toast an image or emoji generation
 * failure and redraw the messages.
 */
package app.speech;

import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;

public final class ErrorReportRunnable implements Runnable {
    public final int action;
    public final ChatActivity activity;
    public final Exception error;

    public ErrorReportRunnable(ChatActivity activity, Exception error, int action) {
        this.action = action;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        Throwable error = this.error;
        ChatActivity activity = this.activity;
        switch (this.action) {
            case 0:
                // getMessage() may be null, and string concatenation then shows "Error: null".
                activity.setStatus("Error: " + error.getMessage());
                return;
            case 1:
                activity.setStatus("");
                Toast.makeText(activity, "Summary failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                return;
            case 2:
                Toast.makeText(activity, "Image generation failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                activity.redrawMessages(false);
                return;
            case 3:
                Toast.makeText(activity, "Emoji generation failed: " + error.getMessage(), Toast.LENGTH_LONG).show();
                activity.redrawMessages(false);
                return;
            default:
                activity.setStatus("Error: " + error.getMessage());
                return;
        }
    }
}
