/*
 * Starts the prepared player and publishes PLAYING for token, unless Speaker.generation no longer
 * equals expected, in which case the player is stopped instead.
 */
package app.speech;

import android.media.MediaPlayer;

public final class PlaybackPreparedListener implements MediaPlayer.OnPreparedListener {
    public final String token;
    public final int expected;

    public PlaybackPreparedListener(String token, int expected) {
        this.expected = expected;
        this.token = token;
    }

    @Override
    public final void onPrepared(MediaPlayer player) {
        String token = this.token;
        int expected = this.expected;
        int generation = Speaker.generation;

        // A mismatch means the generation changed while the player was preparing, so this player
        // must not start over the current request.
        if (expected != generation) {
            Speaker.stopPlayer();
        } else {
            player.start();
            Speaker.publishState(new PlaybackStatus(token, PlaybackState.PLAYING, null));
        }
    }
}
