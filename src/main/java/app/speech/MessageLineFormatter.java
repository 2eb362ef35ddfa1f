package app.speech;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class MessageLineFormatter extends Lambda implements Function1 {
    public static final MessageLineFormatter plainFormatter = new MessageLineFormatter(1, 0);
    public static final MessageLineFormatter richFormatter = new MessageLineFormatter(1, 1);
    public final int variant;

    public MessageLineFormatter(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj) {
        ChatMessage m = (ChatMessage) obj;
        switch (this.variant) {
            case 0:
                Language language = m.language;
                Language translatedLanguage = m.translatedLanguage;
                // Gives two lines, "<source name>: text" and "<target name>: translation". Both
                // variants build the same string.
                return language.englishName + ": " + m.text + "\n" + translatedLanguage.englishName + ": " + m.translatedText;
            default:
                Language language2 = m.language;
                Language translatedLanguage2 = m.translatedLanguage;
                return language2.englishName + ": " + m.text + "\n" + translatedLanguage2.englishName + ": " + m.translatedText;
        }
    }
}
