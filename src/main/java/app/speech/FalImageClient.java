package app.speech;

import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

// ── fal.ai image generation ───────────────────────────────────────────────────
public abstract class FalImageClient {
    /**
     * Built once when the class loads and shared by every request.
     */
    public static final t1.s_2 client;

    static {
        t1.r_2 builder = new t1.r_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.a(30L, timeUnit);
        builder.b(60L, timeUnit);
        client = new t1.s_2(builder);
    }

    /**
     * Blocks the calling thread until the reply arrives. Checked exceptions reach the caller
     * unchecked. Only the first image's URL is returned.
     */
    public static String generateImage(String apiKey, String prompt) {
        try {
            j1.f_2.e(prompt, "prompt");
            String body = new JSONObject()
                    .put("prompt", prompt)
                    .put("image_size", "square")
                    .put("num_inference_steps", 4)
                    .put("num_images", 1)
                    .toString();
            j1.f_2.d(body, "toString(...)");
            H.e_2 httpBuilder = new H.e_2();
            httpBuilder.q("https://fal.run/fal-ai/flux/schnell");
            httpBuilder.a("Authorization", "Key ".concat(apiKey));
            httpBuilder.a("Content-Type", "application/json");
            httpBuilder.k("POST", g.G_2.k(body, g.G_2.p("application/json")));
            t1.x_2 response = new x1.i(client, httpBuilder.b()).c();
            String string;
            try {
                String resBody;
                // The body is read before the status check so that the error message can include
                // it.
                t1.y_2 responseBody = response.g;
                if (responseBody != null) {
                    resBody = responseBody.F();
                } else {
                    resBody = "";
                }
                if (!response.C()) {
                    throw new RuntimeException("fal.ai error " + response.d + ": " + resBody);
                }
                JSONArray array = new JSONObject(resBody).getJSONArray("images");
                string = array.getJSONObject(0).getString("url");
                j1.f_2.d(string, "getString(...)");
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    g1.a_2.e(response, th);
                }
            }
            g1.a_2.e(response, null);
            return string;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
