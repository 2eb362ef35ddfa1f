package app.speech;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runnable that downloads an image, shows a bitmap, or starts EmojiCompat font loading,
 * depending on taskKind.
 */
public final class ImageLoadTask implements Runnable {
    /**
     * What the object fields hold depends on taskKind. For 0, source is the URL and target the
     * ImageView. For 1, source is the Bitmap. For any other value, source is the config, target
     * the loader callback and callback the executor.
     */
    public final int taskKind;
    public final Object target;
    public final Object source;
    public final Object callback;

    /**
     * Shows the bitmap in the image view when run.
     */
    public ImageLoadTask(ImageView imageView, Bitmap bitmap, i1.l_2 callback) {
        this.taskKind = 1;
        this.target = imageView;
        this.source = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (taskKind) {
            case 0: // Image download and load
                i1.l_2 callback = (i1.l_2) this.callback;
                String url = (String) this.source;
                j1.f_2.e(url, "$url");
                ImageView imageView = (ImageView) this.target;
                j1.f_2.e(imageView, "$imageView");

                try {
                    H.e_2 builder = new H.e_2();
                    builder.q(url);
                    U0.b_2 request = builder.b();

                    // Runs on the executor thread and blocks on the network.
                    t1.x_2 response = new x1.i(ImageLoader.client, request).c();
                    try {
                        t1.y_2 body = response.g;
                        if (body != null) {
                            byte[] bytes = body.B();
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            // Bytes that cannot be decoded leave the view and the cache untouched,
                            // and the callback is never called.
                            if (bitmap != null) {
                                // The bitmap is cached before it is posted so that a later
                                // loadImage for the same URL skips the download.
                                ImageLoader.bitmapCache.put(url, bitmap);
                                // The view must be changed on the UI thread, so the bitmap is
                                // posted to the view rather than set here.
                                imageView.post(new ImageLoadTask(imageView, bitmap, callback));
                            }
                        }
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } finally {
                            g1.a_2.e(response, th);
                        }
                    }
                    g1.a_2.e(response, null);
                } catch (Exception e) {
                    // Image loading failed, leave imageView unchanged
                }
                break;

            case 1: // Image rendering
                ImageView imgView = (ImageView) this.target;
                j1.f_2.e(imgView, "$imageView");
                Bitmap bmp = (Bitmap) this.source;
                j1.f_2.e(bmp, "$bitmap");

                imgView.setImageBitmap(bmp);
                i1.l_2 renderCallback = (i1.l_2) this.callback;
                if (renderCallback != null) {
                    // The callback receives the bitmap only after it is shown.
                    renderCallback.e(bmp);
                }
                break;

            default: // EmojiCompat font loading on the given executor
                C.g_2 config = (C.g_2) this.source;
                B1.l_2 loaderCallback = (B1.l_2) this.target;
                ThreadPoolExecutor executor = (ThreadPoolExecutor) this.callback;
                try {
                    V.g_2 provider = B1.d.p((Context) config.b);
                    if (provider == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    V.r_2 loader = (V.r_2) (V.j_2) provider.b;
                    // The executor is assigned while holding the loader's lock.
                    synchronized (loader.d_2) {
                        loader.f = executor;
                    }
                    ((V.j_2) provider.b).n(new V.m_2(loaderCallback, executor));
                } catch (Throwable ex) {
                    // On any failure the callback is told, and the executor is shut down because
                    // no load will use it.
                    loaderCallback.X(ex);
                    executor.shutdown();
                }
                break;
        }
    }

    public ImageLoadTask(Object source, Object target, Object callback, int taskKind) {
        this.taskKind = taskKind;
        this.source = source;
        this.target = target;
        this.callback = callback;
    }
}
