package app.speech;

/** Coarse playback state. */
public enum PlaybackState {
    LOADING,
    /** MediaPlayer is playing. */
    PLAYING,
    /** Nothing happening. */
    IDLE,
    /** Last request failed; {@link PlaybackStatus#message} describes why. */
    ERROR,
}
