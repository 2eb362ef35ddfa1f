/*
 * Immutable result of speech recognition that holds the recognized text and an optional language
 * string, compared by value.
 */
package app.speech;

import kotlin.jvm.internal.Intrinsics;

public final class Transcription {
    public final String language;
    public final String text;

    public Transcription(String text, String language) {
        Intrinsics.checkNotNullParameter(text, "text");
        this.text = text;
        // language may be null, and equals and hashCode treat null as a value of its own.
        this.language = language;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Transcription)) {
            return false;
        }
        Transcription transcription = (Transcription) other;
        if (!(Intrinsics.areEqual(this.text, transcription.text) && Intrinsics.areEqual(this.language, transcription.language))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The hash is the text hash times 31 plus the language hash, with 0 for a null language,
        // so equal objects hash alike.
        return (this.text.hashCode() * 31) + (this.language == null ? 0 : this.language.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // The printed label is TranscriptionResult, not the class name.
        stringBuilder.append("TranscriptionResult(text=");
        stringBuilder.append(this.text);
        stringBuilder.append(", language=");
        stringBuilder.append(this.language);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
