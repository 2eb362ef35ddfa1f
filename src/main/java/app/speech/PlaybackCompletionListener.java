/*
 * When playback finishes, stops the player and, only if Speaker.generation still equals expected,
 * clears the active token and publishes IDLE.
 */
package app.speech;

import android.media.MediaPlayer;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    public final int expected;

    public PlaybackCompletionListener(int expected) {
        this.expected = expected;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        Speaker.stopPlayer();
        if (Speaker.generation == expected) {
            Speaker.activeToken = null;
            Speaker.publishState(new PlaybackStatus(null, PlaybackState.IDLE, null));
        }
    }
}
