/*
 * Immutable outcome of a translation: the translated text, its target language and a source
 * language that may be null. Results are compared and hashed by all three values.
 */
package app.speech;

import kotlin.jvm.internal.Intrinsics;

public final class TranslationResult {
    /**
     * Nullable, unlike target and text, which the constructor rejects when null.
     */
    public final Language source;
    public final Language target;
    public final String text;

    public TranslationResult(Language source, Language target, String text) {
        Intrinsics.checkNotNullParameter(target, "target");
        Intrinsics.checkNotNullParameter(text, "text");
        this.source = source;
        this.target = target;
        this.text = text;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof TranslationResult)) {
            return false;
        }
        TranslationResult translationResult = (TranslationResult) other;
        // Languages are compared with == and text with areEqual, so two results match only when
        // they hold the same Language references and equal strings.
        if (!((this.source == translationResult.source) && this.target == translationResult.target && Intrinsics.areEqual(this.text, translationResult.text))) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        Language source = this.source;
        // A null source contributes 0, so for a result without a source the hash is (0 + target
        // hash) × 31 + text hash.
        int result = (source == null ? 0 : source.hashCode()) * 31;
        return ((result + this.target.hashCode()) * 31) + this.text.hashCode();
    }

    @Override
    public final String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("TranslationResult(source=");
        stringBuilder.append(this.source);
        stringBuilder.append(", target=");
        stringBuilder.append(this.target);
        stringBuilder.append(", text=");
        stringBuilder.append(this.text);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
