/*
 * Forwards the engine's utterance callbacks, which arrive off the main thread, to Speaker's main
 * handler as tasks tagged with the utterance id. Start, done and stop post PlaybackStateTask with
 * codes 0, 1 and 2, and errors post DeferredTask with the error code.
 */
package app.speech;

import android.speech.tts.UtteranceProgressListener;

import app.tasks.DeferredTask;

public final class SpeechProgressListener extends UtteranceProgressListener {
    @Override
    public final void onStart(String utteranceId) {
        Speaker.mainHandler.post(new PlaybackStateTask(utteranceId, 0));
    }

    @Override
    public final void onDone(String utteranceId) {
        Speaker.mainHandler.post(new PlaybackStateTask(utteranceId, 1));
    }

    @Override
    public final void onStop(String utteranceId, boolean interrupted) {
        Speaker.mainHandler.post(new PlaybackStateTask(utteranceId, 2));
    }

    @Override
    public final void onError(String utteranceId) {
        // The older overload reports -1 as its error code.
        onError(utteranceId, -1);
    }

    @Override
    public final void onError(String utteranceId, int errorCode) {
        Speaker.mainHandler.post(new DeferredTask(utteranceId, errorCode, 2));
    }
}
