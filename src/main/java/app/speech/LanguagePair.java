package app.speech;

public final class LanguagePair {
    public final Language first;
    public final Language second;

    public LanguagePair(Language language, Language language2) {
        this.first = language;
        this.second = language2;
    }

    public final boolean contains(Language language) {
        return language == this.first || language == this.second;
    }

    /**
     * Returns a language only when the script check decides. A TRUE result wins, checking `first`
     * first. A FALSE from one side with no check on the other picks the other side. Example:
     * English/Farsi with Latin text gives Farsi FALSE and English null, so English. Two languages
     * without a script check give null.
     */
    public final Language detectLanguage(String str) {
        Language language = this.first;
        Boolean detectScript = language.detectScript(str);
        Language language2 = this.second;
        Boolean detectScript2 = language2.detectScript(str);
        if (Boolean.TRUE.equals(detectScript)) {
            return language;
        }
        if (Boolean.TRUE.equals(detectScript2)) {
            return language2;
        }
        if (Boolean.FALSE.equals(detectScript) && detectScript2 == null) {
            return language2;
        }
        if (Boolean.FALSE.equals(detectScript2) && detectScript == null) {
            return language;
        }
        return null;
    }

    /**
     * Any language that is not `second`, even one outside the pair, maps to `second`.
     */
    public final Language counterpart(Language language) {
        Language language2 = this.second;
        return language == language2 ? this.first : language2;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LanguagePair)) {
            return false;
        }
        LanguagePair languagePair = (LanguagePair) obj;
        return this.first == languagePair.first && this.second == languagePair.second;
    }

    /**
     * Order-sensitive like equals, so (A,B) and (B,A) are different pairs.
     */
    public final int hashCode() {
        return this.second.hashCode() + (this.first.hashCode() * 31);
    }

    public final String toString() {
        return "LanguagePair(a=" + this.first + ", b=" + this.second + ")";
    }
}
