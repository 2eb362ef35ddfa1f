/*
 * Inflates the chat layout and resolves each of its views by id once, in the constructor. It keeps
 * them as final fields, so the chat screen and the tests reach views directly. Callers must go
 * through inflate, because the constructor is private.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixvavex.farsitranslator.MicLevelRingView;
import com.ixvavex.farsitranslator.R;

/** The views of the chat screen (layout activity_chat). */
public final class ChatBinding {
    public final LinearLayout root;
    public final ImageButton closeButton;
    public final TextView title;
    public final ImageButton autoSpeakButton;
    public final Button summarizeButton;
    public final ImageButton renameButton;
    public final ImageButton deleteButton;
    public final ImageButton settingsButton;
    /** The language-pair chip: tap swaps the pair, long-press opens the pair dialog. */
    public final TextView pairChip;
    public final ScrollView scroll;
    /** One row per message, inside scroll. */
    public final LinearLayout messageList;
    public final TextView status;
    /** The buttons that put a speech tag into input. */
    public final LinearLayout tagRow;
    public final EditText input;
    public final MicLevelRingView micRing;
    /** Record, stop recording or send, depending on the state. */
    public final ImageButton micButton;

    /**
     * Each findViewById result is cast to the field's type at assignment. An id bound to a view of
     * another type therefore fails here with a ClassCastException. An id absent from the layout
     * leaves that field null.
     */
    private ChatBinding(LinearLayout root) {
        this.root = root;
        closeButton = root.findViewById(R.id.chat_close);
        title = root.findViewById(R.id.chat_title);
        autoSpeakButton = root.findViewById(R.id.chat_auto_speak);
        summarizeButton = root.findViewById(R.id.chat_summarize);
        renameButton = root.findViewById(R.id.chat_rename);
        deleteButton = root.findViewById(R.id.chat_delete);
        settingsButton = root.findViewById(R.id.chat_settings);
        pairChip = root.findViewById(R.id.chat_pair);
        scroll = root.findViewById(R.id.chat_scroll);
        messageList = root.findViewById(R.id.chat_messages);
        status = root.findViewById(R.id.chat_status);
        tagRow = root.findViewById(R.id.chat_tags);
        input = root.findViewById(R.id.chat_input);
        micRing = root.findViewById(R.id.chat_mic_ring);
        micButton = root.findViewById(R.id.chat_mic);
    }

    /**
     * Inflates with a null parent and attachToRoot false, so the root gets no parent layout
     * params; the caller must set it as the content view. The cast requires the layout's root to
     * be a LinearLayout.
     */
    public static ChatBinding inflate(LayoutInflater inflater) {
        return new ChatBinding((LinearLayout) inflater.inflate(R.layout.activity_chat, null, false));
    }
}
