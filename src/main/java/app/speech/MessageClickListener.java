package app.speech;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;

import java.io.Serializable;
import java.util.Set;

import app.util.DialogHelper;
import kotlin.jvm.internal.Ref;

/**
 * Field types depend on `action`. 0 and 1 open the picker for the first or second language of the
 * pair held in `payload` and pass along two TextViews. Any other value toggles speech for a
 * message and needs `context` to be a ChatActivity.
 */
public final class MessageClickListener implements View.OnClickListener {
    public final int action;
    public final Context context;
    public final Serializable payload;
    public final Object primary;
    public final Object secondary;

    public MessageClickListener(Context context, Serializable serializable, Object primary, Object secondary, int i) {
        this.action = i;
        this.context = context;
        this.payload = serializable;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Object second = this.secondary;
        Object first = this.primary;
        Serializable serializable = this.payload;
        Context context = this.context;
        switch (this.action) {
            case 0:
                Ref.ObjectRef translationTarget = (Ref.ObjectRef) serializable;
                TextView textView = (TextView) first;
                TextView textView2 = (TextView) second;
                // The picker preselects the current first language. The listener's 0 or 1 tells it
                // which side was picked.
                DialogHelper.showLanguagePicker(context, "First language", ((LanguagePair) translationTarget.element).first, new LanguagePickListener(translationTarget, textView, textView2, 0));
                return;
            case 1:
                Ref.ObjectRef translationTarget2 = (Ref.ObjectRef) serializable;
                TextView textView3 = (TextView) first;
                TextView textView4 = (TextView) second;
                DialogHelper.showLanguagePicker(context, "Second language", ((LanguagePair) translationTarget2.element).second, new LanguagePickListener(translationTarget2, textView3, textView4, 1));
                return;
            default:
                Set set = ChatActivity.FILLER_WORDS;
                ChatActivity chatActivity = (ChatActivity) context;
                String str = (String) serializable;
                Language language = (Language) first;
                String str2 = (String) second;
                // Playback is refused while recording.
                if (chatActivity.recording) {
                    Toast.makeText(chatActivity, "Stop recording first.", 0).show();
                    return;
                } else if (str2.equals(Speaker.activeToken) && Speaker.activeToken != null) {
                    Speaker.stopSpeaking();
                    return;
                } else {
                    Speaker.speak(chatActivity, str, language, str2);
                    return;
                }
        }
    }
}
