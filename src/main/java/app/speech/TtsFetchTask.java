/*
 * Gets spoken audio for text and hands playback to the main thread. It looks for a cached file for
 * the text and language, and only on a miss fetches one through FalTtsCall with falKey. It then
 * posts a PlaybackTask with the file, requestId and token to Speaker.mainHandler. On any failure
 * it logs and posts a PlaybackTask carrying the exception instead.
 */
package app.speech;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import app.util.DialogHelper;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class TtsFetchTask implements Runnable {
    public final Context context;
    public final int requestId;
    public final Language language;
    public final String text;
    public final String falKey;
    public final String token;

    public TtsFetchTask(int requestId,
                 Language language, Context context, String text, String falKey, String token) {

        this.context = context;
        this.text = text;
        this.language = language;
        this.falKey = falKey;
        this.token = token;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        Context context = this.context;
        int requestId = this.requestId;
        Handler mainHandler = Speaker.mainHandler;
        Language language = this.language;
        String text = this.text;
        String falKey = this.falKey;
        String token = this.token;
        try {
            // A null context throws NullPointerException inside the try, so it is reported through
            // the error PlaybackTask just like a failed fetch.
            Intrinsics.checkNotNull(context);
            File file = DialogHelper.findCached(context, text, language);
            if (file == null) {
                file = DialogHelper.fetchAndCache(context, text, language,
                        new FalTtsCall(falKey, text));
            }
            mainHandler.post(new PlaybackTask(requestId, file, token));
        } catch (Exception e) {
            Log.w("Speaker", "fal TTS failed", e);
            mainHandler.post(new PlaybackTask(requestId, token, e));
        }
    }
}
