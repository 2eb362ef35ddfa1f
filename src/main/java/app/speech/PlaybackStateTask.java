/*
 * Applies an utterance event to the shared state in Speaker. Every branch acts only when token
 * equals Speaker.activeUtteranceId, so an event for an utterance that is no longer active changes
 * nothing. Resetting clears both the utterance id and the active token before IDLE is published.
 */
package app.speech;

import kotlin.jvm.internal.Intrinsics;

public final class PlaybackStateTask implements Runnable {
    public final int mode;
    public final String token;

    public PlaybackStateTask(String token, int mode) {
        this.mode = mode;
        this.token = token;
    }

    // Mode 0 reports the active utterance as playing; other modes reset to idle.
    @Override
    public final void run() {

        switch (mode) {

            default: {
                String current = Speaker.activeUtteranceId;

                // areEqual treats two nulls as equal, so a null token still resets to idle when no
                // utterance is active.
                if (Intrinsics.areEqual(token, current)) {
                    Speaker.activeUtteranceId = null;
                    Speaker.activeToken = null;
                    Speaker.publishState(new PlaybackStatus(null, PlaybackState.IDLE, null));
                }

                break;
            }
            case 0: {
                String current = Speaker.activeUtteranceId;

                if (Intrinsics.areEqual(token, current)) {
                    // The published status carries activeToken, not the utterance id held in
                    // token.
                    Speaker.publishState(new PlaybackStatus(Speaker.activeToken, PlaybackState.PLAYING, null));
                }

                break;
            }
            case 1: {
                String current = Speaker.activeUtteranceId;

                if (Intrinsics.areEqual(token, current)) {
                    Speaker.activeUtteranceId = null;
                    Speaker.activeToken = null;
                    Speaker.publishState(new PlaybackStatus(null, PlaybackState.IDLE, null));
                }

                break;
            }
        }
    }
}
