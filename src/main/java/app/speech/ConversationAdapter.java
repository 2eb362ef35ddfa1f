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

import databinding.ConversationItemBinding;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * List adapter for saved conversations. Each row's buttons pass that row's conversation to one of
 * the five handlers given at construction.
 */
public final class ConversationAdapter extends h0.A_2 {
    public static final ArrayList<Integer> avatarColors;
    public List conversations;
    public final Function1 openAction;
    public final Function1 renameAction;
    public final Function1 summarizeAction;
    public final Function1 deleteAction;
    public final Function1 pinAction;

    static {
        // Avatar palette of 8 colours. Its size is the divisor when a colour is picked from a
        // conversation id.
        Iterable<String> hexColors = ArraysKt.asList(new String[]{"#F44336", "#FF9800", "#FFC107", "#4CAF50", "#009688", "#2196F3", "#673AB7", "#E91E63"});
        ArrayList<Integer> arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(hexColors, 10));
        for (String str : hexColors) {
            arrayList.add(Integer.valueOf(Color.parseColor(str)));
        }
        avatarColors = arrayList;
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
    public final int a() {
        return this.conversations.size();
    }

    @Override
    public final void c(h0.Z_2 holder, int position) {
        String string;
        ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
        Conversation conversation = (Conversation) this.conversations.get(position);
        ConversationItemBinding conversationItemBinding = conversationViewHolder.binding;
        TextView textView = conversationItemBinding.dateText;
        CharSequence charSequence = conversation.title;
        // Untitled or blank-titled conversations show their creation time instead
        if (charSequence == null || StringsKt.isBlank(charSequence)) {
            charSequence = DateFormat.format("MMM d, yyyy · h:mm a", new Date(conversation.createdAt));
        }
        textView.setText(charSequence);
        List messages = conversation.messages;
        // The second text line previews the last message. When there are no messages, or the last
        // message has null text, it shows "New conversation".
        ChatMessage chatMessage = (ChatMessage) (!messages.isEmpty() ? messages.get(messages.size() - 1) : null);
        if (chatMessage == null || (string = chatMessage.text) == null) {
            string = "New conversation";
        }
        conversationItemBinding.titleText.setText(string);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(1);
        ArrayList<Integer> arrayList = avatarColors;
        // The colour comes from the id's hash, so a conversation keeps its colour across rebinds.
        // For example, hash -13 becomes 13, and 13 % 8 = 5 picks the sixth colour.
        int hashCode = conversation.id.hashCode();
        if (hashCode < 0) {
            hashCode = -hashCode;
        }
        gradientDrawable.setColor(arrayList.get(hashCode % arrayList.size()).intValue());
        conversationItemBinding.avatar.setBackground(gradientDrawable);
        // The pin icon tint follows the pinned flag and is resolved against the row's own context.
        int resolveColor = res.ResColors.getColor(conversationViewHolder.a.getContext(), conversation.pinned ? 2131034876 : 2131034894);
        ImageButton imageButton = conversationItemBinding.pinButton;
        imageButton.setColorFilter(resolveColor);
        // Listeners are rebuilt on every bind. A recycled row then acts on the conversation it now
        // shows, not the one it held before.
        conversationItemBinding.openButton.setOnClickListener(new ActionClickListener(this, 0, conversation));
        conversationItemBinding.renameButton.setOnClickListener(new ActionClickListener(this, 1, conversation));
        conversationItemBinding.summarizeButton.setOnClickListener(new ActionClickListener(this, 2, conversation));
        conversationItemBinding.deleteButton.setOnClickListener(new ActionClickListener(this, 3, conversation));
        imageButton.setOnClickListener(new ActionClickListener(this, 4, conversation));
    }

    @Override
    public final h0.Z_2 d(ViewGroup parent) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToRoot is false: the parent only supplies layout params, and the list attaches the
        // row itself.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(2131427377, parent, false);
        int id = 2131230823;
        // Each lookup sets id before searching, so the exception below names the first view the
        // layout lacks.
        TextView textView = (TextView) views.ViewFinder.findChildView(inflate, 2131230823);
        if (textView != null) {
            id = 2131230872;
            ImageButton imageButton = (ImageButton) views.ViewFinder.findChildView(inflate, 2131230872);
            if (imageButton != null) {
                id = 2131231103;
                ImageButton imageButton2 = (ImageButton) views.ViewFinder.findChildView(inflate, 2131231103);
                if (imageButton2 != null) {
                    id = 2131231108;
                    TextView textView2 = (TextView) views.ViewFinder.findChildView(inflate, 2131231108);
                    if (textView2 != null) {
                        id = 2131231115;
                        ImageButton imageButton3 = (ImageButton) views.ViewFinder.findChildView(inflate, 2131231115);
                        if (imageButton3 != null) {
                            id = 2131231123;
                            LinearLayout linearLayout = (LinearLayout) views.ViewFinder.findChildView(inflate, 2131231123);
                            if (linearLayout != null) {
                                id = 2131231191;
                                ImageButton imageButton4 = (ImageButton) views.ViewFinder.findChildView(inflate, 2131231191);
                                if (imageButton4 != null) {
                                    id = 2131231226;
                                    TextView textView3 = (TextView) views.ViewFinder.findChildView(inflate, 2131231226);
                                    if (textView3 != null) {
                                        ConversationItemBinding conversationItemBinding = new ConversationItemBinding((LinearLayout) inflate, textView, imageButton, imageButton2, textView2, imageButton3, linearLayout, imageButton4, textView3);
                                        return new ConversationViewHolder(conversationItemBinding);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = inflate.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
