package app.speech;

public final class MessageLineFormatter extends j1.g_2 implements i1.l_2 {
    public static final MessageLineFormatter plainFormatter = new MessageLineFormatter(1, 0);
    public static final MessageLineFormatter richFormatter = new MessageLineFormatter(1, 1);
    public final int variant;

    public MessageLineFormatter(int arity, int variant) {
        super(arity);
        this.variant = variant;
    }

    @Override
    public final Object e(Object obj) {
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
