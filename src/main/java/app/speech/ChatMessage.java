/*
 * Holds one chat entry: the spoken text with its language, its translation with the target
 * language, a timestamp, a side flag and two illustration lists. No field is changed after
 * construction; copy builds a new message from an existing one and takes from its arguments only
 * the fields that the mask leaves open. equals, hashCode and toString all cover the same eight
 * fields in the same order, so two messages built from equal parts compare equal and hash alike.
 */
package app.speech;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ChatMessage 
{
    final public String text;
    final public Language language;
    final public String translatedText;
    final public Language translatedLanguage;
    /**
     * copy never replaces the timestamp, so every derived message keeps the time of its original.
     */
    final public long timestamp;
    /**
     * TranslateTask sets this to whether the detected source language is the same object as the
     * pair's first language. copy can keep it or replace it through mask bit 32.
     */
    final public boolean originalOnLeft;
    final public List originalIllustrations;
    final public List translatedIllustrations;

    public ChatMessage(
        String text,
        Language language,
        String translatedText,
        Language translatedLanguage,
        long timestamp,
        boolean originalOnLeft,
        List originalIllustrations,
        List translatedIllustrations 
    ) 
    {
		// Only these four are checked here, so language and translatedText may be null when this
		// constructor is called directly. copy, by contrast, rejects null for every field except
		// the timestamp and the side flag.
		Intrinsics.checkNotNullParameter(text, "text");
		Intrinsics.checkNotNullParameter(translatedLanguage, "translatedLanguage");
		Intrinsics.checkNotNullParameter(originalIllustrations, "originalIllustrations");
		Intrinsics.checkNotNullParameter(translatedIllustrations, "translatedIllustrations");
		
		this.text = text;
		this.language = language;
		this.translatedText = translatedText;
		this.translatedLanguage = translatedLanguage;
		this.timestamp = timestamp;
		this.originalOnLeft = originalOnLeft;
		this.originalIllustrations = originalIllustrations;
		this.translatedIllustrations = translatedIllustrations;
    }
	
	// Derives a new Message from original. Each set bit of mask keeps the original's value instead of
	// the given one: 1 text, 2 language, 4 translatedText, 8 translatedLanguage, 32 originalOnLeft.
	final public static ChatMessage copy(ChatMessage original, String newText, Language newLanguage, String newTranslatedText, Language newTranslatedLanguage, boolean newOriginalOnLeft, int mask) 
	{
		String text = ((mask & 1) != 0)? original.text : newText;
		Language language = ((mask & 2) != 0)? original.language : newLanguage;
		String translatedText = ((mask & 4) != 0)? original.translatedText : newTranslatedText;
		Language translatedLanguage = ((mask & 8) != 0)? original.translatedLanguage : newTranslatedLanguage;
		// No mask bit reaches the timestamp or the two illustration lists, so they always come
		// from original. The new message is handed the same list objects, not copies of them.
		long timestamp = original.timestamp; 
		boolean originalOnLeft = ((mask & 32) != 0)? original.originalOnLeft : newOriginalOnLeft;
		List originalIllustrations = original.originalIllustrations;
		List translatedIllustrations = original.translatedIllustrations; 
		
		// The checks run after the mask is applied, so a null argument is allowed when its bit
		// keeps the original value. For example, TranslateTask passes null text with mask 209, and
		// bit 1 of 209 keeps original.text.
		Intrinsics.checkNotNullParameter(text, "text");
		Intrinsics.checkNotNullParameter(language, "language");
		Intrinsics.checkNotNullParameter(translatedText, "translatedText");
		Intrinsics.checkNotNullParameter(translatedLanguage, "translatedLanguage");
		Intrinsics.checkNotNullParameter(originalIllustrations, "originalIllustrations");
		Intrinsics.checkNotNullParameter(translatedIllustrations, "translatedIllustrations");

		return new ChatMessage(text, language, translatedText, translatedLanguage, timestamp, originalOnLeft, originalIllustrations, translatedIllustrations);
	}

	// Compares if two Message objects are equal.
    @Override
    final public boolean equals(Object other) 
    {
		if (this == other) 
		{
			return true;
		}

		if (!(other instanceof ChatMessage)) 
		{
			return false; 
		}

		ChatMessage message = (ChatMessage)other;

		if (!Intrinsics.areEqual(this.text, message.text)) 
		{
			return false;
		}

		// Languages are compared by reference, not with equals. Strings and lists go through
		// Intrinsics.areEqual, which accepts null on either side.
		if (this.language != message.language) 
		{
			return false;
		}
		
		if (!Intrinsics.areEqual(this.translatedText, message.translatedText))
		{
			return false;
		}
		
		if (this.translatedLanguage != message.translatedLanguage)
		{
			return false;
		}

		if (this.timestamp != message.timestamp)
		{
			return false;
		}

		if (this.originalOnLeft != message.originalOnLeft)
		{
			return false;
		}

		if (!Intrinsics.areEqual(this.originalIllustrations, message.originalIllustrations))
		{
			return false;
		}

		if (!Intrinsics.areEqual(this.translatedIllustrations, message.translatedIllustrations))
		{
			return false;
		}

		return true;
    }

	// Computes the hash code of this Message object.
    @Override
    public final int hashCode() 
    {
		// Folds the fields in the same order as equals, as result = result * 31 + next, starting
		// from the text's hash and ending without a final multiply. With two fields of hashes a
		// and b this gives a * 31 + b. Int overflow wraps silently.
		int textHashCode = this.text.hashCode();
		int result = textHashCode * 31;

		Language language = this.language;
		int languageHashCode = language.hashCode();

		result += languageHashCode;
		result *= 31;

		String translatedText = this.translatedText;
		int translatedTextHashCode = translatedText.hashCode();

		result += translatedTextHashCode;
		result *= 31;

		Language translatedLanguage = this.translatedLanguage;
		int translatedLanguageHashCode = translatedLanguage.hashCode();

		result += translatedLanguageHashCode;
		result *= 31;

		long timestamp = this.timestamp;
		int timestampHashCode = java.lang.Long.hashCode(timestamp);

		result += timestampHashCode;
		result *= 31;

		boolean originalOnLeft = this.originalOnLeft;
		int originalOnLeftHashCode = java.lang.Boolean.hashCode(originalOnLeft);

		result += originalOnLeftHashCode;
		result *= 31;

		List originalIllustrations = this.originalIllustrations;
		int originalIllustrationsHashCode = originalIllustrations.hashCode();

		result += originalIllustrationsHashCode;
		result *= 31;

		List translatedIllustrations = this.translatedIllustrations;
		int translatedIllustrationsHashCode = translatedIllustrations.hashCode();

		result += translatedIllustrationsHashCode;

		return result;
    }
	
	/**
	 * The output starts with "Message(" and lists each field as name=value in declaration order.
	 */
	@Override
	public final String toString() 
	{
		String text = this.text;
		Language language = this.language;
		String translatedText = this.translatedText;
		Language translatedLanguage = this.translatedLanguage;
		long timestamp = this.timestamp;
		boolean originalOnLeft = this.originalOnLeft;
		List originalIllustrations = this.originalIllustrations;
		List translatedIllustrations = this.translatedIllustrations;

		return new StringBuilder().append("Message(text=").append(text).append(", language=").append(language).append(", translatedText=").append(translatedText).append(", translatedLanguage=").append(translatedLanguage).append(", timestamp=").append(timestamp).append(", originalOnLeft=").append(originalOnLeft).append(", originalIllustrations=").append(originalIllustrations).append(", translatedIllustrations=").append(translatedIllustrations).append(")").toString();
	}
}
