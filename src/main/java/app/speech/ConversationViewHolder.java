/*
 * Row holder that keeps a ConversationItemBinding, so the adapter reaches row views without
 * looking them up again.
 */
package app.speech;

import androidx.recyclerview.widget.RecyclerView;

import databinding.ConversationItemBinding;

public final class ConversationViewHolder extends RecyclerView.ViewHolder {
    public final ConversationItemBinding binding;

    public ConversationViewHolder(ConversationItemBinding binding) {
        super(binding.root);
        this.binding = binding;
    }
}
