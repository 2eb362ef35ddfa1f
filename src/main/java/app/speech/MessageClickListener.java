/*
 * Click handler used both for the language-pair pickers and for the per-message speaker button;
 * the int action decides how the untyped payload, primary and secondary fields are cast. Actions 0
 * and 1 expect a Ref.ObjectRef holding a LanguagePair plus two TextViews, and open a picker for
 * the first or second language. Any other action expects a ChatActivity context, the message text,
 * its Language and a string token.
 */
package app.speech;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;

import java.io.Serializable;

import app.util.DialogHelper;
import kotlin.jvm.internal.Ref;

public final class MessageClickListener implements View.OnClickListener {
    public final int action;
    public final Context context;
    public final Serializable payload;
    public final Object primary;
    public final Object secondary;

    public MessageClickListener(Context context, Serializable payload, Object primary, Object secondary, int action) {
        this.action = action;
        this.context = context;
        this.payload = payload;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final void onClick(View view) {
        Object second = this.secondary;
        Object first = this.primary;
        Serializable payload = this.payload;
        Context context = this.context;
        switch (this.action) {
            case 0: {
                Ref.ObjectRef pairHolder = (Ref.ObjectRef) payload;
                TextView fromView = (TextView) first;
                TextView toView = (TextView) second;
                // The same holder and both views go to LanguagePickListener with side index 0, so
                // a pick can replace the pair held in the shared reference; the current first
                // language is passed to the picker.
                DialogHelper.showLanguagePicker(context, "First language", ((LanguagePair) pairHolder.element).first, new LanguagePickListener(pairHolder, fromView, toView, 0));
                return;
            }
            case 1: {
                Ref.ObjectRef pairHolder = (Ref.ObjectRef) payload;
                TextView fromView = (TextView) first;
                TextView toView = (TextView) second;
                DialogHelper.showLanguagePicker(context, "Second language", ((LanguagePair) pairHolder.element).second, new LanguagePickListener(pairHolder, fromView, toView, 1));
                return;
            }
            default:
                ChatActivity chatActivity = (ChatActivity) context;
                String text = (String) payload;
                Language language = (Language) first;
                String token = (String) second;
                // Playback is refused while recording; the user has to stop the capture first.
                if (chatActivity.recording) {
                    Toast.makeText(chatActivity, "Stop recording first.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (token.equals(Speaker.activeToken) && Speaker.activeToken != null) {
                    Speaker.stopSpeaking();
                    return;
                } else {
                    Speaker.speak(chatActivity, text, language, token);
                    return;
                }
        }
    }
}
