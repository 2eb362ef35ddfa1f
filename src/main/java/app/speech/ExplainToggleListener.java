/*
 * Handles the toggle in the explanation dialog, which flips the explanation between the two
 * languages of the conversation pair. It reads the current response language from the shared
 * target holder and picks the other language of the pair. It then stores that choice as a boolean
 * preference and reloads the explanation through ChatActivity.loadExplanation with the same dialog
 * views and request counter. target and requestId are Ref holders passed along as they are, so
 * this listener and the loader work on the same values.
 */
package app.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ExplainToggleListener implements View.OnClickListener {
    public final ChatActivity activity;
    public final Ref.ObjectRef target;
    public final Ref.IntRef requestId;
    public final Language phraseLanguage;
    public final TextView caption;
    public final TextView toggle;
    public final TextView body;
    public final String phrase;
    public final String model;
    public final ProgressBar progress;
    public final AlertDialog dialog;

    public ExplainToggleListener(ChatActivity activity, Ref.ObjectRef target, Language phraseLanguage, TextView caption,
                                 TextView toggle, TextView body, String phrase,
                                 String model, Ref.IntRef requestId,
                                 ProgressBar progress, AlertDialog dialog) {
        this.activity = activity;
        this.target = target;
        this.phraseLanguage = phraseLanguage;
        this.caption = caption;
        this.toggle = toggle;
        this.body = body;
        this.phrase = phrase;
        this.model = model;
        this.requestId = requestId;
        this.progress = progress;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ChatActivity activity = this.activity;
        Ref.ObjectRef target = this.target;
        Language phraseLanguage = this.phraseLanguage;
        TextView caption = this.caption;
        TextView toggle = this.toggle;
        TextView body = this.body;
        String phrase = this.phrase;
        String model = this.model;
        Ref.IntRef requestId = this.requestId;
        ProgressBar progress = this.progress;
        AlertDialog dialog = this.dialog;

        LanguagePair pair = activity.conversationPair;
        // conversationPair is a late-initialized property; the Intrinsics call always throws, so
        // throw null is never reached.
        if (pair == null) {
            Intrinsics.throwUninitializedPropertyAccessException("conversationPair");
            throw null;
        }
        // Switch the explanation to the other language of the pair.
        Language toResponse = pair.counterpart((Language) target.element);

        // The preference records whether the new language is the phrase's own: if target holds the
        // phrase language, counterpart returns the other one, so false is written.
        boolean nextInPhrase = (toResponse == phraseLanguage);
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
                .edit().putBoolean(
                        "explain_in_phrase_language", nextInPhrase).apply();
        ChatActivity.loadExplanation(target, caption, toggle, activity, body, phrase, phraseLanguage,
                        model, requestId, progress, dialog, toResponse);
    }
}
