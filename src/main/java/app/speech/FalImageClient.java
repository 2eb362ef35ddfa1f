/*
 * Sends a text prompt to fal.ai's flux/schnell endpoint and returns the URL of the generated
 * image. The request asks for one square image with four inference steps and authenticates with a
 * "Key" header built from apiKey. The call is synchronous on a shared client with a 30-second
 * connect and a 60-second read timeout, so it blocks the calling thread.
 */
package app.speech;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

// ── fal.ai image generation ───────────────────────────────────────────────────
public abstract class FalImageClient {
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, timeUnit);
        builder.readTimeout(60L, timeUnit);
        client = builder.build();
    }

    public static String generateImage(String apiKey, String prompt) {
        try {
            Intrinsics.checkNotNullParameter(prompt, "prompt");
            String body = new JSONObject()
                    .put("prompt", prompt)
                    .put("image_size", "square")
                    .put("num_inference_steps", 4)
                    .put("num_images", 1)
                    .toString();
            Intrinsics.checkNotNullExpressionValue(body, "toString(...)");
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://fal.run/fal-ai/flux/schnell");
            requestBuilder.addHeader("Authorization", "Key ".concat(apiKey));
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.method("POST", RequestBody.create(body, MediaType.get("application/json")));
            Response response = client.newCall(requestBuilder.build()).execute();
            String imageUrl;
            try {
                String resBody;
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    // The body is read before the status check so that an error message can
                    // include the server's reply.
                    resBody = responseBody.string();
                } else {
                    resBody = "";
                }
                if (!response.isSuccessful()) {
                    throw new RuntimeException("fal.ai error " + response.code() + ": " + resBody);
                }
                JSONArray images = new JSONObject(resBody).getJSONArray("images");
                // Only the first image's url is used. An empty images array or a missing field
                // throws JSONException.
                imageUrl = images.getJSONObject(0).getString("url");
                Intrinsics.checkNotNullExpressionValue(imageUrl, "getString(...)");
            } catch (Throwable failure) {
                // closeFinally closes the response and attaches any close failure to the original
                // exception as a suppressed one.
                try {
                    throw failure;
                } finally {
                    CloseableKt.closeFinally(response, failure);
                }
            }
            // The success path closes the response with no cause before returning the URL.
            CloseableKt.closeFinally(response, null);
            return imageUrl;
        } catch (Throwable t) {
            // Checked exceptions such as IOException or JSONException leave the method unchanged,
            // even though it declares none.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
