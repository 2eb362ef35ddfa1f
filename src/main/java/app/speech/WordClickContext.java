package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.Function;
import kotlin.jvm.internal.Lambda;

public final class WordClickContext extends Lambda implements Function {
    public final ChatActivity activity;
    public final int generation;
    public final boolean fromSelection;
    public final Language language;
    public final String text;

    public WordClickContext(ChatActivity activity, int generation, boolean fromSelection, Language language, String text) {
        // 3 is the arity declared to Lambda. The fields capture the message state when the span is
        // built.
        super(3);
        this.activity = activity;
        this.generation = generation;
        this.fromSelection = fromSelection;
        this.language = language;
        this.text = text;
    }
}
