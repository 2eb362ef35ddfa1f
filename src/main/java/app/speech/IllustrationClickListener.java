package app.speech;

import android.view.View;

import com.ixvavex.farsitranslator.ChatActivity;

/**
 * Opens the image dialog for the message at position, with the slot within its illustration list
 * and the illustration shown there. original is passed through as is.
 */
public final class IllustrationClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatActivity activity;
    public final int position;
    public final boolean original;
    public final int slot;
    public final Illustration illustration;


    public IllustrationClickListener(ChatActivity activity, int position,
                                     boolean original, int slot, Illustration illustration, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
        this.original = original;
        this.slot = slot;
        this.illustration = illustration;
    }

    @Override
    public final void onClick(View v) {
        int slot = this.slot;
        boolean original = this.original;
        int position = this.position;
        Illustration illustration = this.illustration;
        ChatActivity activity = this.activity;

        // Both modes open the image dialog.
        switch (mode) {
            default:
                activity.showImageDialog(position, original, slot, illustration);
                break;
            case 0:
                activity.showImageDialog(position, original, slot, illustration);
                break;
        }
    }
}
