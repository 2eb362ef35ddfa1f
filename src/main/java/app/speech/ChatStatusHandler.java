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
    public final Object invoke(Object obj) {
        String str;
        switch (this.variant) {
            case 0:
                PlaybackStatus it = (PlaybackStatus) obj;
                ChatActivity chatActivity = (ChatActivity) this.receiver;
                String prev = chatActivity.playingKey;
                PlaybackState status = it.state;
                int ordinal = status.ordinal();
                // States with ordinal 2 or 3 clear playingKey. Every other state makes the status
                // token the playing key. Reordering PlaybackState changes this mapping.
                chatActivity.playingKey = ordinal != 2 && ordinal != 3 ? it.token : null;
                chatActivity.playState = status;
                HashMap readButtons = chatActivity.readButtons;
                // The previous key's button is redrawn before the new one, so a stopped message
                // loses its playing icon. When both keys are equal, the button is redrawn twice.
                if (prev != null) {
                    TextView textView = (TextView) readButtons.get(prev);
                    if (textView != null) {
                        textView.setText(chatActivity.speakIconFor(prev));
                    }
                }
                String str2 = chatActivity.playingKey;
                if (str2 != null) {
                    TextView textView2 = (TextView) readButtons.get(str2);
                    if (textView2 != null) {
                        textView2.setText(chatActivity.speakIconFor(str2));
                    }
                }
                String msg = it.message;
                if (msg != null) {
                    Toast.makeText(chatActivity, msg, Toast.LENGTH_LONG).show();
                    // This is an exact text match. Rewording that message where it is produced
                    // stops the redirect to Settings.
                    if (msg.equals("Add your Fal.ai API key in Settings first.")) {
                        chatActivity.startActivity(new Intent(chatActivity, SettingsActivity.class));
                    }
                }
                return Unit.INSTANCE;
            case 1:
                Bitmap it2 = (Bitmap) obj;
                ((Ref.ObjectRef) this.receiver).element = it2;
                return Unit.INSTANCE;
            default:
                // An element that is the collection itself is printed as a placeholder instead of
                // recursing into its own toString.
                if (obj == ((AbstractCollection) this.receiver)) {
                    str = "(this Collection)";
                } else {
                    str = String.valueOf(obj);
                }
                return str;
        }
    }
}
