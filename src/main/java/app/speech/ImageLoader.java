/*
 * Shows an image from a URL in an ImageView, using an in-memory cache of up to 30 bitmaps keyed by
 * URL. A cache hit is shown at once on the calling thread. A miss hands an ImageLoadTask to the
 * given executor, which downloads the image, fills the cache and posts the result back to the
 * view.
 */
package app.speech;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.OkHttpClient;

// ── Image loading with an in-memory bitmap cache ──────────────────────────────
public abstract class ImageLoader {
    public static final OkHttpClient client;
    public static final LruCache<String, Bitmap> bitmapCache;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(20L, timeUnit);
        builder.readTimeout(30L, timeUnit);
        client = builder.build();
        // LruCache's default sizeOf counts each entry as 1, so this limit is 30 bitmaps, not 30
        // bytes.
        bitmapCache = new LruCache<>(30);
    }

    public static void loadImage(ImageView imageView, String url, ExecutorService executor, Function1 callback) {
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(executor, "executor");
        Bitmap bitmap = bitmapCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            // On a hit, the callback runs synchronously on the caller's thread, before loadImage
            // returns.
            if (callback != null) {
                callback.invoke(bitmap);
            }
            return;
        }
        // The URL goes in as source and the view as target, the order kind 0 reads them in.
        executor.execute(new ImageLoadTask(url, imageView, callback, 0));
    }
}
