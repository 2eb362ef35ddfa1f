/*
 * On a playback error, deletes the audio file and stops the player. If Speaker.generation still
 * equals expected, it also clears the active token and publishes ERROR with MediaPlayer's two
 * codes; for what 1 and extra -1 the message reads "Playback failed (1/-1).".
 */
package app.speech;

import android.media.MediaPlayer;

import java.io.File;

public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final File file;
    public final int expected;
    public final String token;

    public PlaybackErrorListener(int expected, File file, String token) {
        this.file = file;
        this.expected = expected;
        this.token = token;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        File file = this.file;
        String token = this.token;

        file.delete();
        Speaker.stopPlayer();
        int generation = Speaker.generation;
        if (generation == expected) {
            Speaker.activeToken = null;
            Speaker.publishState(new PlaybackStatus(token, PlaybackState.ERROR,
                    "Playback failed (" + what + "/" + extra +")."));
        }

        // Returning true marks the error as handled, so MediaPlayer does not go on to call its
        // completion listener.
        return true;
    }
}
