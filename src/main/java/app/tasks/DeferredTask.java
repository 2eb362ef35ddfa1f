/*
 * Reports a text-to-speech error for the utterance id held in target. If that id still equals
 * Speaker.activeUtteranceId, run logs the code, clears Speaker's shared active id and token, and
 * publishes an ERROR status; a stale id changes nothing.
 */
package app.tasks;

import app.speech.PlaybackState;
import app.speech.PlaybackStatus;
import app.speech.Speaker;

import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;

    public DeferredTask(Object target, int code, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        // Every kind value reaches the default branch, so kind does not affect behaviour.
        switch (kind) {
            default:
                String activeId = Speaker.activeUtteranceId;
                String utteranceId = (String) target;
                // Only report the error if it belongs to the utterance still being spoken.
                if (Intrinsics.areEqual(utteranceId, activeId)) {
                    Log.w("Speaker", "TTS error " + code + " for " + utteranceId);
                    Speaker.activeUtteranceId = null;
                    Speaker.activeToken = null;
                    Speaker.publishState(new PlaybackStatus(null, PlaybackState.ERROR, "Couldn't read that aloud."));
                    break;
                }
        }
    }
}
