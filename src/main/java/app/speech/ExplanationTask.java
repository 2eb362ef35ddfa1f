/*
 * Fetches an explanation of a phrase through AiTranslator.explainPhrase and hands the outcome to
 * the UI thread. run waits for the call, stores the text in CacheKeys.cache, then posts an
 * ExplainUiUpdater in mode 0 with the text. Any exception instead posts an ExplainUiUpdater in
 * mode 1 with the exception. position and requestId are not used here, only passed on with the
 * dialog views to the updater.
 */
package app.speech;

import android.app.AlertDialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.jvm.internal.Ref;

public final class ExplanationTask implements Runnable {
    public final String openRouterKey;
    public final String model;
    public final String phrase;
    public final Language phraseLanguage;
    public final Language responseLanguage;
    public final String prompt;
    public final ChatActivity activity;
    public final int position;
    public final Ref.IntRef requestId;
    public final AlertDialog dialog;
    public final ProgressBar progress;
    public final TextView toggle;
    public final TextView body;

    public ExplanationTask(String openRouterKey, String model, String phrase,
                    Language phraseLanguage, Language responseLanguage, String prompt,
                    ChatActivity activity, int position, Ref.IntRef requestId, AlertDialog dialog, ProgressBar progress, TextView toggle, TextView body) {

        this.openRouterKey = openRouterKey;
        this.model = model;
        this.phrase = phrase;
        this.phraseLanguage = phraseLanguage;
        this.responseLanguage = responseLanguage;
        this.prompt = prompt;
        this.activity = activity;
        this.position = position;
        this.requestId = requestId;
        this.dialog = dialog;
        this.progress = progress;
        this.toggle = toggle;
        this.body = body;
    }

    @Override
    public final void run() {
        String prompt = this.prompt;
        int position = this.position;

        String key = this.openRouterKey;
        String model = this.model;
        String phrase = this.phrase;
        Language phraseLanguage = this.phraseLanguage;
        Language responseLanguage = this.responseLanguage;

        ChatActivity activity = this.activity;
        Ref.IntRef requestId = this.requestId;
        AlertDialog dialog = this.dialog;
        ProgressBar progress = this.progress;
        TextView toggle = this.toggle;
        TextView body = this.body;
        try {
            String text = AiTranslator.explainPhrase(key, model, phrase, phraseLanguage, responseLanguage, prompt);

            // The cache key combines the phrase, both languages and the prompt but not the key or
            // the model, so a cached text is found whichever model produced it. The put runs
            // before the UI post, so the text is cached whatever the updater then does with it.
            CacheKeys.cache.put(CacheKeys.buildCacheKey(
                    phrase, phraseLanguage, responseLanguage, prompt), text);

            activity.runOnUiThread(new ExplainUiUpdater(position, requestId, activity, dialog,
                    progress, toggle, body, text, 0));
        } catch (Exception e) {
            activity.runOnUiThread(new ExplainUiUpdater(position, requestId, activity, dialog,
                    progress, toggle, body, e, 1));
        }
    }
}
