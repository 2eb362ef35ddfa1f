/*
 * Applies the outcome of an explain request to the explain dialog on whichever thread runs it. The
 * mode field selects the branch: 0 treats payload as the explanation String, and any other value
 * treats it as the Exception that failed the request. Both branches act only while expectedId
 * still matches the shared requestId counter, the activity isn't finishing and the dialog is
 * showing. A reply for a superseded or closed request therefore changes nothing. When a reply is
 * applied, both branches hide the progress bar, re-enable the toggle and replace the body text.
 */
package app.speech;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvavex.farsitranslator.ChatActivity;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Ref;

/** Shows the result of an explain request, or its error, in the explain dialog. */
public final class ExplainUiUpdater implements Runnable {
    /**
     * 0 means a successful explanation and anything else means an error; the value decides which
     * cast run applies to payload.
     */
    public final int mode;
    /**
     * The request number captured when this request started; run compares it against
     * requestId.element.
     */
    public final int expectedId;
    /**
     * Shared, mutable holder of the newest request number; once its element moves on, every
     * earlier updater becomes stale.
     */
    public final Ref.IntRef requestId;
    public final ChatActivity activity;
    public final AlertDialog dialog;
    public final ProgressBar progress;
    public final TextView toggle;
    public final TextView body;
    /**
     * Holds either the explanation String or the Exception, according to mode; a payload of the
     * other type fails with ClassCastException in run.
     */
    public final Serializable payload;

    public ExplainUiUpdater(int expectedId, Ref.IntRef requestId, ChatActivity activity, AlertDialog dialog, ProgressBar progress, TextView toggle, TextView body, Serializable payload, int mode) {
        this.mode = mode;
        this.expectedId = expectedId;
        this.requestId = requestId;
        this.activity = activity;
        this.dialog = dialog;
        this.progress = progress;
        this.toggle = toggle;
        this.body = body;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int expectedId = this.expectedId;
        Serializable payload = this.payload;
        TextView body = this.body;
        TextView toggle = this.toggle;
        ProgressBar progress = this.progress;
        AlertDialog dialog = this.dialog;
        ChatActivity activity = this.activity;
        Ref.IntRef requestId = this.requestId;
        switch (this.mode) {
            case 0: {
                Intrinsics.checkNotNullParameter(requestId, "$requestId");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(progress, "$progress");
                Intrinsics.checkNotNullParameter(toggle, "$toggle");
                Intrinsics.checkNotNullParameter(body, "$body");
                String explanation = (String) payload;
                Intrinsics.checkNotNullParameter(explanation, "$explanation");
                // A late result is dropped silently unless expectedId still equals requestId.element,
                // the activity isn't finishing and the dialog is still showing.
                if (expectedId == requestId.element && !activity.isFinishing() && dialog.isShowing()) {
                    // Hiding the spinner and re-enabling the toggle lets the user
                    // request the other language.
                    progress.setVisibility(View.GONE);
                    toggle.setEnabled(true);
                    body.setText(explanation);
                }
                return;
            }
            default: {
                Intrinsics.checkNotNullParameter(requestId, "$requestId");
                Intrinsics.checkNotNullParameter(activity, "this$0");
                Intrinsics.checkNotNullParameter(dialog, "$dialog");
                Intrinsics.checkNotNullParameter(progress, "$progress");
                Intrinsics.checkNotNullParameter(toggle, "$toggle");
                Intrinsics.checkNotNullParameter(body, "$body");
                Throwable error = (Exception) payload;
                Intrinsics.checkNotNullParameter(error, "$e");
                if (expectedId == requestId.element && !activity.isFinishing() && dialog.isShowing()) {
                    progress.setVisibility(View.GONE);
                    toggle.setEnabled(true);
                    // If getMessage() returns null, string concatenation inserts the text null
                    // into the message.
                    body.setText("Couldn't explain that: " + error.getMessage() + "\n\nTap \u21c4 to try the other language.");
                }
                return;
            }
        }
    }
}
