/*
 * Lists the supported languages, each with a short code, English and native names, a right-to-left
 * flag, a locale tag and a lowercase alias set, together with the default source and target.
 * displayName builds a label for pickers and toasts. detectScript gives a three-way answer (true,
 * false or null) that LanguagePair uses to guess which side of a pair a piece of text belongs to.
 */
package app.speech;

import java.util.Set;

import kotlin.collections.SetsKt;

public enum Language {
    ENGLISH("en", "English", "English", false, "en-US", SetsKt.setOf(new String[]{"en", "eng", "english"})),
    FARSI("fa", "Farsi", "فارسی", true, "fa-IR", SetsKt.setOf(new String[]{"fa", "fas", "per", "persian", "farsi"})),
    POLISH("pl", "Polish", "Polski", false, "pl-PL", SetsKt.setOf(new String[]{"pl", "pol", "polish", "polski"})),
    FRENCH("fr", "French", "Français", false, "fr-FR", SetsKt.setOf(new String[]{"fr", "fra", "fre", "french", "francais", "français"})),
    GERMAN("de", "German", "Deutsch", false, "de-DE", SetsKt.setOf(new String[]{"de", "deu", "ger", "german", "deutsch"})),
    SPANISH("es", "Spanish", "Español", false, "es-ES", SetsKt.setOf(new String[]{"es", "spa", "spanish", "espanol", "español"})),
    DUTCH("nl", "Dutch", "Nederlands", false, "nl-NL", SetsKt.setOf(new String[]{"nl", "nld", "dut", "dutch", "nederlands", "flemish"})),
    ITALIAN("it", "Italian", "Italiano", false, "it-IT", SetsKt.setOf(new String[]{"it", "ita", "italian", "italiano"}));
    
    public final String code;
    public final String englishName;
    public final Set<String> aliases;
    public final String locale;
    public final String nativeName;
    public final boolean rightToLeft;
    public static final ConversationStore Companion = new ConversationStore();
    public static final Language defaultSource = ENGLISH;
    public static final Language defaultTarget = FARSI;

    Language(String code, String englishName, String nativeName, boolean rightToLeft, String locale, Set aliases) {
        this.code = code;
        this.englishName = englishName;
        this.nativeName = nativeName;
        this.rightToLeft = rightToLeft;
        this.locale = locale;
        this.aliases = aliases;
    }

    public final String displayName() {
        String nativeName = this.nativeName;
        String englishName = this.englishName;
        // Shows both names only when they differ: POLISH gives "Polski (Polish)", while ENGLISH,
        // whose two names match, gives just "English".
        return !nativeName.equals(englishName) ? nativeName + " (" + englishName + ")" : englishName;
    }

    /** Whether the text contains Arabic-script characters; null for languages without a script check. */
    public final Boolean detectScript(String text) {
        boolean found;
        int ordinal = ordinal();
        // Only ordinal 1, which is FARSI in the current order, runs a check, so reordering the
        // constants moves the check to another language; every other language returns null,
        // meaning unknown.
        if (ordinal != 1) {
            return null;
        }
        int i = 0;
        while (true) {
            if (i >= text.length()) {
                found = false;
                break;
            }
            char c = text.charAt(i);
            // U+0600 to U+06FF is the Unicode Arabic block. One such character is enough, and an
            // empty string yields false.
            if ('\u0600' <= c && c < '\u0700') {
                found = true;
                break;
            }
            i++;
        }
        return Boolean.valueOf(found);
    }
}
