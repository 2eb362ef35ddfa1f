package app.speech;

import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

// ── Image loading with an in-memory bitmap cache ──────────────────────────────
public abstract class ImageLoader {
    public static final t1.s_2 client;
    public static final LruCache<String, Bitmap> bitmapCache;

    static {
        t1.r_2 builder = new t1.r_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.a(20L, timeUnit);
        builder.b(30L, timeUnit);
        client = new t1.s_2(builder);
        // Holds at most 30 bitmaps, counted per entry and not by byte size.
        bitmapCache = new LruCache<>(30);
    }

    /**
     * On a cache hit, the view and callback are updated synchronously on the caller's thread. On a
     * miss, this returns at once and the view changes later, or never if the download fails.
     * Concurrent misses for the same URL each download it.
     */
    public static void loadImage(ImageView imageView, String url, ExecutorService executor, i1.l_2 callback) {
        j1.f_2.e(url, "url");
        j1.f_2.e(executor, "executor");
        Bitmap bitmap = bitmapCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                callback.e(bitmap);
            }
            return;
        }
        executor.execute(new ImageLoadTask(url, imageView, callback, 0));
    }
}
