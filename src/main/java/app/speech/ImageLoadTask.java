/*
 * Carries one step of asynchronous image display, chosen by taskKind. Kind 0 runs on a background
 * executor: it downloads a URL, decodes a bitmap, caches it in ImageLoader.bitmapCache, and posts
 * a kind 1 task to the view. Kind 1 runs on the view's UI thread: it sets the bitmap and invokes
 * the optional callback. The two steps share the ImageView and callback references, which pass
 * from the first task into the second.
 */
package app.speech;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runnable that downloads an image or shows a bitmap,
 * depending on taskKind.
 */
public final class ImageLoadTask implements Runnable {
    /**
     * What the object fields hold depends on taskKind. For 0, source is the URL and target the
     * ImageView. For 1, source is the Bitmap.
     */
    public final int taskKind;
    public final Object target;
    public final Object source;
    public final Object callback;

    /**
     * Shows the bitmap in the image view when run.
     */
    public ImageLoadTask(ImageView imageView, Bitmap bitmap, Function1 callback) {
        this.taskKind = 1;
        this.target = imageView;
        this.source = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (taskKind) {
            case 0: // Image download and load
                // Kind 0 expects source to be the URL String and target the ImageView, which is
                // the order the four-argument constructor receives them in.
                Function1 callback = (Function1) this.callback;
                String url = (String) this.source;
                Intrinsics.checkNotNullParameter(url, "$url");
                ImageView imageView = (ImageView) this.target;
                Intrinsics.checkNotNullParameter(imageView, "$imageView");

                try {
                    Request.Builder builder = new Request.Builder();
                    builder.url(url);
                    Request request = builder.build();

                    // A blocking network call, acceptable here because kind 0 runs on an executor
                    // thread.
                    Response response = ImageLoader.client.newCall(request).execute();
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            byte[] bytes = body.bytes();
                            // decodeByteArray returns null for bytes it cannot decode. In that
                            // case nothing is cached, the view stays unchanged, and the callback
                            // is not called.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            if (bitmap != null) {
                                // Caching before posting lets a later loadImage for the same URL
                                // skip the download.
                                ImageLoader.bitmapCache.put(url, bitmap);
                                // View.post runs the kind 1 task on the UI thread, where the
                                // bitmap can be set on the view.
                                imageView.post(new ImageLoadTask(imageView, bitmap, callback));
                            }
                        }
                    } catch (Throwable thrown) {
                        try {
                            throw thrown;
                        } finally {
                            CloseableKt.closeFinally(response, thrown);
                        }
                    }
                    CloseableKt.closeFinally(response, null);
                } catch (Exception e) {
                    // Image loading failed, leave imageView unchanged
                }
                break;

            case 1: // Image rendering
                ImageView imgView = (ImageView) this.target;
                Intrinsics.checkNotNullParameter(imgView, "$imageView");
                Bitmap bitmap = (Bitmap) this.source;
                Intrinsics.checkNotNullParameter(bitmap, "$bitmap");

                imgView.setImageBitmap(bitmap);
                Function1 renderCallback = (Function1) this.callback;
                // The callback is optional and, when present, gets the bitmap only after it is
                // shown.
                if (renderCallback != null) {
                    renderCallback.invoke(bitmap);
                }
                break;
        }
    }

    /**
     * Arguments come in source-then-target order, unlike the three-argument constructor, which
     * takes the view first. Callers pick the kind explicitly.
     */
    public ImageLoadTask(Object source, Object target, Object callback, int taskKind) {
        this.taskKind = taskKind;
        this.source = source;
        this.target = target;
        this.callback = callback;
    }
}
