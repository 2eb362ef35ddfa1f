/*
 * Carries what a tapped word needs from its message: the activity, message index, original flag,
 * language and full text, all of which WordClickSpan reads.
 */
package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.Function;
import kotlin.jvm.internal.Lambda;

public final class WordClickContext extends Lambda implements Function {
    public final ChatActivity activity;
    public final int index;
    public final boolean original;
    public final Language language;
    public final String text;

    public WordClickContext(ChatActivity activity, int index, boolean original, Language language, String text) {
        super(3);
        this.activity = activity;
        this.index = index;
        this.original = original;
        this.language = language;
        this.text = text;
    }
}
