package app.speech;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvavex.farsitranslator.ChatActivity;

import java.io.Serializable;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.Ref;

/** Shows the result of an explain request, or its error, in the explain dialog. */
public final class ExplainUiUpdater implements Runnable {
    /**
     * 0 means payload is the explanation String; any other mode means payload is an Exception. A
     * payload of the other type fails at the cast.
     */
    public final int mode;
    public final int expectedId;
    public final Ref.IntRef requestId;
    public final ChatActivity activity;
    public final g.f_2 dialog;
    public final ProgressBar progress;
    public final TextView toggle;
    public final TextView body;
    public final Serializable payload;

    public ExplainUiUpdater(int expectedId, Ref.IntRef requestId, ChatActivity activity, g.f_2 dialog, ProgressBar progress, TextView toggle, TextView body, Serializable payload, int mode) {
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
        int i2 = this.expectedId;
        Serializable serializable = this.payload;
        TextView textView = this.body;
        TextView textView2 = this.toggle;
        ProgressBar progressBar = this.progress;
        g.f_2 dialogHandle = this.dialog;
        ChatActivity chatActivity = this.activity;
        Ref.IntRef requestId = this.requestId;
        switch (this.mode) {
            case 0: {
                Set set = ChatActivity.FILLER_WORDS;
                Intrinsics.checkNotNullParameter(requestId, "$requestId");
                Intrinsics.checkNotNullParameter(chatActivity, "this$0");
                Intrinsics.checkNotNullParameter(dialogHandle, "$dialog");
                Intrinsics.checkNotNullParameter(progressBar, "$progress");
                Intrinsics.checkNotNullParameter(textView2, "$toggle");
                Intrinsics.checkNotNullParameter(textView, "$body");
                String str = (String) serializable;
                Intrinsics.checkNotNullParameter(str, "$explanation");
                // A late result is dropped silently unless expectedId still equals requestId.element,
                // the activity isn't finishing and the dialog is still showing.
                if (i2 == requestId.element && !chatActivity.isFinishing() && dialogHandle.isShowing()) {
                    // 8 is View.GONE. Hiding the spinner and re-enabling the toggle lets the user
                    // request the other language.
                    progressBar.setVisibility(8);
                    textView2.setEnabled(true);
                    textView.setText(str);
                }
                return;
            }
            default: {
                Set set = ChatActivity.FILLER_WORDS;
                Intrinsics.checkNotNullParameter(requestId, "$requestId");
                Intrinsics.checkNotNullParameter(chatActivity, "this$0");
                Intrinsics.checkNotNullParameter(dialogHandle, "$dialog");
                Intrinsics.checkNotNullParameter(progressBar, "$progress");
                Intrinsics.checkNotNullParameter(textView2, "$toggle");
                Intrinsics.checkNotNullParameter(textView, "$body");
                // The error branch has the same guard and UI reset as the success branch, so a
                // stale failure never overwrites a newer result.
                Throwable exc = (Exception) serializable;
                Intrinsics.checkNotNullParameter(exc, "$e");
                if (i2 == requestId.element && !chatActivity.isFinishing() && dialogHandle.isShowing()) {
                    progressBar.setVisibility(8);
                    textView2.setEnabled(true);
                    // If getMessage() returns null, string concatenation inserts the word "null"
                    // into the text.
                    textView.setText("Couldn't explain that: " + exc.getMessage() + "\n\nTap \u21c4 to try the other language.");
                }
                return;
            }
        }
    }
}
