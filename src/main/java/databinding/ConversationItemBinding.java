package databinding;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of one conversation row (layout item_conversation). */
public final class ConversationItemBinding {
    public final LinearLayout root;
    public final TextView avatar;
    public final ImageButton deleteButton;
    public final ImageButton pinButton;
    /** The row's first line: the title, or the creation date when untitled. */
    public final TextView titleText;
    public final ImageButton renameButton;
    public final LinearLayout openButton;
    public final ImageButton summarizeButton;
    /** The row's second line: the last message. */
    public final TextView lastMessageText;

    public ConversationItemBinding(LinearLayout root, TextView avatar, ImageButton deleteButton, ImageButton pinButton,
            TextView titleText, ImageButton renameButton, LinearLayout openButton, ImageButton summarizeButton,
            TextView lastMessageText) {
        this.root = root;
        this.avatar = avatar;
        this.deleteButton = deleteButton;
        this.pinButton = pinButton;
        this.titleText = titleText;
        this.renameButton = renameButton;
        this.openButton = openButton;
        this.summarizeButton = summarizeButton;
        this.lastMessageText = lastMessageText;
    }
}
