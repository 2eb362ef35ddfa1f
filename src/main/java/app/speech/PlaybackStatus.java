/*
 * Immutable value for one playback state change: an optional token, the state and an optional
 * message. equals and hashCode treat token and message as nullable and compare all three fields.
 */
package app.speech;

import kotlin.jvm.internal.Intrinsics;

/**
 * Emitted by {@link Speaker} whenever playback state transitions.
 */
public final class PlaybackStatus {
    public final String token;
    public final PlaybackState state;
    public final String message;

    public PlaybackStatus(String token, PlaybackState state, String message) {
        this.token = token;
        this.state = state;
        this.message = message;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlaybackStatus)) return false;
        PlaybackStatus that = (PlaybackStatus) other;
        return Intrinsics.areEqual(token, that.token)
                && state == that.state
                && Intrinsics.areEqual(message, that.message);
    }

    @Override
    public final int hashCode() {
        // A null field hashes as 0, in line with equals, which counts two nulls as equal.
        int result = token != null ? token.hashCode() : 0;
        result = 31 * result + state.hashCode();
        result = 31 * result + (message != null ? message.hashCode() : 0);
        return result;
    }

    @Override
    public final String toString() {
        // An idle status prints as Status(token=null, state=IDLE, message=null).
        StringBuilder sb = new StringBuilder("Status(token=")
                .append(token).append(", state=").append(state).append(", message=");
        return sb.append(message).append(")").toString();
    }
}
