/*
 * Holds an ordered pair of languages for a conversation and guesses which side a piece of text
 * belongs to from the languages' script checks.
 */
package app.speech;

public final class LanguagePair {
    public final Language first;
    public final Language second;

    public LanguagePair(Language first, Language second) {
        this.first = first;
        this.second = second;
    }

    public final boolean contains(Language language) {
        return language == this.first || language == this.second;
    }

    /**
     * A definite match wins first; a false on one side picks the other side only when that side
     * has no check. With (ENGLISH, FARSI), "سلام" gives FARSI and "hello" gives ENGLISH; with
     * (ENGLISH, POLISH) both checks are null and the result is null.
     */
    public final Language detectLanguage(String text) {
        Language first = this.first;
        Boolean firstScript = first.detectScript(text);
        Language second = this.second;
        Boolean secondScript = second.detectScript(text);
        if (Boolean.TRUE.equals(firstScript)) {
            return first;
        }
        if (Boolean.TRUE.equals(secondScript)) {
            return second;
        }
        if (Boolean.FALSE.equals(firstScript) && secondScript == null) {
            return second;
        }
        if (Boolean.FALSE.equals(secondScript) && firstScript == null) {
            return first;
        }
        return null;
    }

    public final Language counterpart(Language language) {
        Language second = this.second;
        // Any language other than second, including one outside the pair, maps to second.
        return language == second ? this.first : second;
    }

    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LanguagePair)) {
            return false;
        }
        LanguagePair languagePair = (LanguagePair) other;
        // Order counts, so a pair and its swap are unequal.
        return this.first == languagePair.first && this.second == languagePair.second;
    }

    public final int hashCode() {
        return this.second.hashCode() + (this.first.hashCode() * 31);
    }

    public final String toString() {
        return "LanguagePair(a=" + this.first + ", b=" + this.second + ")";
    }
}
