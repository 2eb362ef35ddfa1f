/*
 * Shows the conversation list in a RecyclerView. Each row has a title, a last-message preview, a
 * colored avatar circle, a tinted pin button and four action buttons. The list is replaced through
 * the public conversations field, which starts empty. Each bind creates new ActionClickListener
 * objects for the row's buttons. These call back into the five action functions passed to the
 * constructor, which are ConversationActionHandler instances. Row views are inflated from
 * item_conversation and wrapped in a ConversationItemBinding, and the inflation step fails fast if
 * any expected child view is missing.
 */
package app.speech;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvavex.farsitranslator.R;

import databinding.ConversationItemBinding;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ConversationAdapter extends RecyclerView.Adapter {
    /**
     * Eight fixed avatar colors, parsed once when the class loads. Each row picks one from its
     * conversation id.
     */
    public static final ArrayList<Integer> avatarColors;
    /**
     * Holds Conversation items. It is read by position in onBindViewHolder, so any list assigned
     * here must stay the same size until the RecyclerView is told of the change.
     */
    public List conversations;
    public final Function1 openAction;
    public final Function1 renameAction;
    public final Function1 summarizeAction;
    public final Function1 deleteAction;
    public final Function1 pinAction;

    static {
        Iterable<String> hexColors = ArraysKt.asList(new String[]{"#F44336", "#FF9800", "#FFC107", "#4CAF50", "#009688", "#2196F3", "#673AB7", "#E91E63"});
        // Sizes the list to the number of hex strings, which is 8 here.
        ArrayList<Integer> colors = new ArrayList(CollectionsKt.collectionSizeOrDefault(hexColors, 10));
        for (String hex : hexColors) {
            colors.add(Integer.valueOf(Color.parseColor(hex)));
        }
        avatarColors = colors;
    }

    public ConversationAdapter(
            ConversationActionHandler openAction,
            ConversationActionHandler renameAction,
            ConversationActionHandler summarizeAction,
            ConversationActionHandler deleteAction,
            ConversationActionHandler pinAction
    ) {
        this.conversations = CollectionsKt.emptyList();
        this.openAction = openAction;
        this.renameAction = renameAction;
        this.summarizeAction = summarizeAction;
        this.deleteAction = deleteAction;
        this.pinAction = pinAction;
    }

    @Override
    public final int getItemCount() {
        return this.conversations.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        String preview;
        ConversationViewHolder rowHolder = (ConversationViewHolder) holder;
        Conversation conversation = (Conversation) this.conversations.get(position);
        ConversationItemBinding binding = rowHolder.binding;
        TextView firstLine = binding.titleText;
        CharSequence title = conversation.title;
        // Untitled or blank-titled conversations show their creation time instead
        if (title == null || StringsKt.isBlank(title)) {
            // A conversation with no title, or a title of only spaces, shows its creation time,
            // such as "Mar 5, 2024 · 3:07 PM".
            title = DateFormat.format("MMM d, yyyy · h:mm a", new Date(conversation.createdAt));
        }
        firstLine.setText(title);
        List messages = conversation.messages;
        // Takes the newest message, which is the last in the list. An empty list gives null.
        ChatMessage chatMessage = (ChatMessage) (!messages.isEmpty() ? messages.get(messages.size() - 1) : null);
        // Falls back to "New conversation" when there are no messages or the last one has no text.
        if (chatMessage == null || (preview = chatMessage.text) == null) {
            preview = "New conversation";
        }
        binding.lastMessageText.setText(preview);
        GradientDrawable avatarCircle = new GradientDrawable();
        avatarCircle.setShape(GradientDrawable.OVAL);
        ArrayList<Integer> colors = avatarColors;
        // The color depends only on the id's hash, so a conversation keeps the same avatar color
        // across binds and after renaming.
        int hashCode = conversation.id.hashCode();
        if (hashCode < 0) {
            hashCode = -hashCode;
        }
        // The index is hash modulo 8. For example, a hash of 13 gives 13 % 8 = 5, the sixth color.
        avatarCircle.setColor(colors.get(hashCode % colors.size()).intValue());
        binding.avatar.setBackground(avatarCircle);
        // A pinned conversation tints its pin icon with the accent color, and an unpinned one uses
        // the muted color.
        int pinColor = rowHolder.itemView.getContext().getColor(conversation.pinned ? R.color.accent : R.color.muted);
        ImageButton pinButton = binding.pinButton;
        pinButton.setColorFilter(pinColor);
        // Listeners are set again on every bind, because view holders are reused for different
        // positions. Each listener keeps the conversation bound at that moment.
        binding.openButton.setOnClickListener(new ActionClickListener(this, 0, conversation));
        binding.renameButton.setOnClickListener(new ActionClickListener(this, 1, conversation));
        binding.summarizeButton.setOnClickListener(new ActionClickListener(this, 2, conversation));
        binding.deleteButton.setOnClickListener(new ActionClickListener(this, 3, conversation));
        pinButton.setOnClickListener(new ActionClickListener(this, 4, conversation));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_conversation, parent, false);
        // id always holds the view id looked up last, so if a lookup returns null, the exception
        // below names the missing view.
        int id = R.id.avatar;
        TextView avatar = row.findViewById(R.id.avatar);
        if (avatar != null) {
            id = R.id.delete_button;
            ImageButton deleteButton = row.findViewById(R.id.delete_button);
            if (deleteButton != null) {
                id = R.id.pin_button;
                ImageButton pinButton = row.findViewById(R.id.pin_button);
                if (pinButton != null) {
                    id = R.id.conversation_title;
                    TextView titleText = row.findViewById(R.id.conversation_title);
                    if (titleText != null) {
                        id = R.id.rename_button;
                        ImageButton renameButton = row.findViewById(R.id.rename_button);
                        if (renameButton != null) {
                            id = R.id.open_button;
                            LinearLayout openButton = row.findViewById(R.id.open_button);
                            if (openButton != null) {
                                id = R.id.summarize_button;
                                ImageButton summarizeButton = row.findViewById(R.id.summarize_button);
                                if (summarizeButton != null) {
                                    id = R.id.last_message;
                                    TextView lastMessageText = row.findViewById(R.id.last_message);
                                    if (lastMessageText != null) {
                                        ConversationItemBinding binding = new ConversationItemBinding((LinearLayout) row, avatar, deleteButton, pinButton, titleText, renameButton, openButton, summarizeButton, lastMessageText);
                                        return new ConversationViewHolder(binding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some findViewById returned null, so a layout that no longer has one of
        // these views fails here and never produces a half-built binding.
        String resourceName = row.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
