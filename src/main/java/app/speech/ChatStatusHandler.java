/*
 * Builds Kotlin function objects whose behaviour is picked by the variant given together with a
 * receiver. The receiver's expected type depends on the variant, and invoke casts both it and the
 * argument to match, so a mismatched pair fails with a ClassCastException. The playback branch
 * updates ChatActivity's shared playingKey, playState and read-button icons. The bitmap branch
 * writes into a Ref.ObjectRef that other code reads later.
 */
package app.speech;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.SettingsActivity;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.collections.AbstractCollection;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * One-argument lambdas: variant 0 applies a playback status to ChatActivity, variant 1 stores a loaded
 * bitmap in a reference, the rest formats a collection element.
 */
public final class ChatStatusHandler extends Lambda implements Function1 {

    public final int variant;
    public final Object receiver;

    public ChatStatusHandler(int variant, Object receiver) {
        super(1);
        this.variant = variant;
        this.receiver = receiver;
    }

    @Override
    public final Object invoke(Object value) {
        String text;
        switch (this.variant) {
            case 0:
                PlaybackStatus playback = (PlaybackStatus) value;
                ChatActivity chatActivity = (ChatActivity) this.receiver;
                // Captured before playingKey is overwritten, so the previous item's button can be
                // redrawn with its new icon.
                String prevKey = chatActivity.playingKey;
                PlaybackState state = playback.state;
                int ordinal = state.ordinal();
                // The PlaybackState constants with ordinals 2 and 3 clear the playing key, and
                // every other state marks the status token as playing, so reordering that enum
                // changes which states count.
                chatActivity.playingKey = ordinal != 2 && ordinal != 3 ? playback.token : null;
                chatActivity.playState = state;
                HashMap readButtons = chatActivity.readButtons;
                if (prevKey != null) {
                    TextView prevButton = (TextView) readButtons.get(prevKey);
                    if (prevButton != null) {
                        prevButton.setText(chatActivity.speakIconFor(prevKey));
                    }
                }
                String playingKey = chatActivity.playingKey;
                if (playingKey != null) {
                    TextView playingButton = (TextView) readButtons.get(playingKey);
                    if (playingButton != null) {
                        playingButton.setText(chatActivity.speakIconFor(playingKey));
                    }
                }
                String msg = playback.message;
                if (msg != null) {
                    Toast.makeText(chatActivity, msg, Toast.LENGTH_LONG).show();
                    // Only this exact message text opens Settings; a reworded message just shows
                    // the toast.
                    if (msg.equals("Add your Fal.ai API key in Settings first.")) {
                        chatActivity.startActivity(new Intent(chatActivity, SettingsActivity.class));
                    }
                }
                return Unit.INSTANCE;
            case 1:
                Bitmap bitmap = (Bitmap) value;
                ((Ref.ObjectRef) this.receiver).element = bitmap;
                return Unit.INSTANCE;
            default:
                // The comparison is by reference, so a collection that holds itself prints a
                // marker instead of formatting itself again.
                if (value == ((AbstractCollection) this.receiver)) {
                    text = "(this Collection)";
                } else {
                    text = String.valueOf(value);
                }
                return text;
        }
    }
}
