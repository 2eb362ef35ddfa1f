package app.speech;

import databinding.ConversationItemBinding;

/**
 * Keeps the inflated row binding so bind calls can reach its views.
 */
public final class ConversationViewHolder extends h0.Z_2 {
    public final ConversationItemBinding binding;

    public ConversationViewHolder(ConversationItemBinding conversationItemBinding) {
        super(conversationItemBinding.root);
        this.binding = conversationItemBinding;
    }
}
