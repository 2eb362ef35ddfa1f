/*
 * Turns a ChatMessage into two lines, each prefixed with a language's English name: the message
 * text under its own language, then the translated text under the translated language.
 */
package app.speech;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MessageLineFormatter extends Lambda implements Function1 {
    /**
     * Shared stateless instances; the two variants produce identical strings.
     */
    public static final MessageLineFormatter plainFormatter = new MessageLineFormatter(1, 0);
    public static final MessageLineFormatter richFormatter = new MessageLineFormatter(1, 1);
    public final int variant;

    public MessageLineFormatter(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object argument) {
        ChatMessage message = (ChatMessage) argument;
        switch (this.variant) {
            case 0:
                Language language = message.language;
                Language translatedLanguage = message.translatedLanguage;
                // For example, a message "hi" translated as "hola" gives the source name, ": hi",
                // a newline, then the target name and ": hola".
                return language.englishName + ": " + message.text + "\n" + translatedLanguage.englishName + ": " + message.translatedText;
            default:
                Language sourceLanguage = message.language;
                Language targetLanguage = message.translatedLanguage;
                return sourceLanguage.englishName + ": " + message.text + "\n" + targetLanguage.englishName + ": " + message.translatedText;
        }
    }
}
