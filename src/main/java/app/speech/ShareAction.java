/*
 * Shares a chat illustration through the Android share sheet. An emoji is sent as plain text.
 * Otherwise the bitmap from the holder is written as a PNG into the app cache and handed out
 * through a FileProvider content URI. The switch has only a default branch, so every variant value
 * runs this path.
 */
package app.speech;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixvavex.farsitranslator.ChatActivity;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

/**
 * No-argument lambdas: variant 0 shares an illustration from ChatActivity — the emoji text for an emoji
 * one, otherwise the rendered image.
 */
public final class ShareAction extends Lambda implements Function0 {

    public final int variant;
    public final Object activity;
    public final Object illustration;
    public final Object bitmapHolder;

    public ShareAction(Object activity, Object illustration, Object bitmapHolder, int variant) {
        super(0);
        this.variant = variant;
        this.activity = activity;
        this.illustration = illustration;
        this.bitmapHolder = bitmapHolder;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            default:
                // The holder is read when the action runs, so an image that loads after the action
                // is built is picked up on the next tap; null means it has not loaded yet.
                Bitmap bitmap = (Bitmap) ((Ref.ObjectRef) this.bitmapHolder).element;
                ChatActivity activity = (ChatActivity) this.activity;
                Illustration illustration = (Illustration) this.illustration;
                // The emoji check comes first, so an emoji illustration never needs the bitmap.
                if (illustration.emoji != null) {
                    Intent shareEmoji = new Intent("android.intent.action.SEND").setType("text/plain");
                    shareEmoji.putExtra("android.intent.extra.TEXT", illustration.emoji);
                    activity.startActivity(Intent.createChooser(shareEmoji, "Share"));
                } else if (bitmap == null) {
                    Toast.makeText(activity, "Image still loading — try again in a moment.", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        File shareDir = new File(activity.getCacheDir(), "shared_images");
                        shareDir.mkdirs();
                        // A millisecond timestamp in the name gives each share its own file
                        // instead of overwriting an earlier one.
                        final File file = new File(shareDir, "share_" + System.currentTimeMillis() + ".png");
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            // PNG is lossless, so the quality argument of 100 has no effect; the
                            // stream is closed before the URI is handed out.
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        }
                        // The authority must match a FileProvider declared for this package whose
                        // paths cover the cache subfolder; otherwise getUriForFile throws and the
                        // catch shows the message.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                        Intent shareIntent = new Intent("android.intent.action.SEND").setType("image/png");
                        shareIntent.putExtra("android.intent.extra.STREAM", uri);
                        // Without the read grant the receiving app cannot open the URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(shareIntent, "Share image"));
                    } catch (Exception e) {
                        Toast.makeText(activity, "Couldn't share: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
