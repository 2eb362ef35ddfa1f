/*
 * Holds one request for text to be spoken as a value: text, language, a token and the queue time.
 * equals and hashCode use all four fields, so two requests with the same text but different
 * queuedAt are distinct.
 */
package app.speech;

import kotlin.jvm.internal.Intrinsics;

/** Text waiting to be spoken, with the time it was queued. */
public final class PendingRequest {
    public final String text;
    public final Language language;
    public final String token;
    public final long queuedAt;

    public PendingRequest(String text, Language language, String token, long queuedAt) {
        this.text = text;
        this.language = language;
        this.token = token;
        this.queuedAt = queuedAt;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PendingRequest)) return false;
        PendingRequest that = (PendingRequest) other;
        return Intrinsics.areEqual(text, that.text)
                && language == that.language
                && Intrinsics.areEqual(token, that.token)
                && queuedAt == that.queuedAt;
    }

    @Override
    public final int hashCode() {
        // Mixes the fields with the 31 multiplier in the same order equals checks them, so equal
        // requests get equal hashes.
        int result = text.hashCode();
        result = 31 * result + language.hashCode();
        result = 31 * result + token.hashCode();
        // Long.hashCode folds the high and low 32 bits together, so timestamps that differ only in
        // the high half still change the result.
        result = 31 * result + Long.hashCode(queuedAt);
        return result;
    }

    @Override
    public final String toString() {
        return "Pending(text=" + text + ", language=" + language + ", token=" + token
                + ", queuedAt=" + queuedAt + ")";
    }
}
