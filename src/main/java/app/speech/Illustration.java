/*
 * Immutable value for one illustrated word: the word, an image URL, the prompt used, and an
 * optional emoji. Equality, hashing and the text form all cover the four fields.
 */
package app.speech;

import kotlin.jvm.internal.Intrinsics;

public final class Illustration {
    public final String word;
    public final String imageUrl;
    public final String prompt;
    public final String emoji;

    /**
     * word, imageUrl and prompt must be non-null, while emoji may be null.
     */
    public Illustration(String word, String imageUrl, String prompt, String emoji) {
        Intrinsics.checkNotNullParameter(word, "word");
        Intrinsics.checkNotNullParameter(imageUrl, "imageUrl");
        Intrinsics.checkNotNullParameter(prompt, "prompt");
        this.word = word;
        this.imageUrl = imageUrl;
        this.prompt = prompt;
        this.emoji = emoji;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof Illustration)) return false;
        Illustration illustration = (Illustration) other;
        if (!Intrinsics.areEqual(this.word, illustration.word)) return false;
        if (!Intrinsics.areEqual(this.imageUrl, illustration.imageUrl)) return false;
        if (!Intrinsics.areEqual(this.prompt, illustration.prompt)) return false;
        if (!Intrinsics.areEqual(this.emoji, illustration.emoji)) return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the usual 31-multiplier combination in field order. A null emoji adds 0, which
        // matches equals treating two null emojis as equal.
        int wordPart = this.word.hashCode() * 31;
        int imageUrlPart = (this.imageUrl.hashCode() + wordPart) * 31;
        int promptPart = (this.prompt.hashCode() + imageUrlPart) * 31;
        String emoji = this.emoji;
        return promptPart + (emoji == null ? 0 : emoji.hashCode());
    }

    @Override
    public final String toString() {
        return "Illustration(word=" + this.word + ", imageUrl=" + this.imageUrl + ", prompt=" + this.prompt + ", emoji=" + this.emoji + ")";
    }

    // Bits 2, 4 and 8 of mask select the defaults for imageUrl, prompt and emoji.
    public Illustration(String word, String imageUrl, String prompt, String emoji, int mask) {
        // For example, mask 6 sets imageUrl and prompt to "" and keeps emoji. Bit 1 has no effect
        // here.
        this(word, (mask & 2) != 0 ? "" : imageUrl, (mask & 4) != 0 ? "" : prompt, (mask & 8) != 0 ? null : emoji);
    }
}
