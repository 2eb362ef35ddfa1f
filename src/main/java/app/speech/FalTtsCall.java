package app.speech;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/** Synthesizes speech with fal.ai and downloads the resulting audio. */
public final class FalTtsCall extends Lambda implements Function0<byte[]> {
    public final String apiKey;
    public final String text;

    public FalTtsCall(String apiKey, String text) {
        super(0);
        this.apiKey = apiKey;
        this.text = text;
    }

    /**
     * Makes two blocking requests in order: the synthesis POST, then a GET for the audio URL it
     * returns. Run this off the main thread.
     */
    @Override
    public final byte[] invoke() {
        try {
            t1.s_2 client = HttpClients.client;
            String apiKey = this.apiKey;
            Intrinsics.checkNotNullParameter(apiKey, "apiKey");
            String text = this.text;
            Intrinsics.checkNotNullParameter(text, "text");
            // Voice and tuning are fixed here. Speed goes into the JSON as the integer 1, not 1.0.
            String jSONObject = new JSONObject().put("text", text).put("voice", "Aria").put("stability", 0.5d).put("similarity_boost", 0.75d).put("speed", 1).put("output_format", "mp3_44100_128").toString();
            Intrinsics.checkNotNullExpressionValue(jSONObject, "toString(...)");
            H.e_2 builder = new H.e_2();
            builder.q("https://fal.run/fal-ai/elevenlabs/tts/eleven-v3");
            builder.a("Authorization", "Key ".concat(apiKey));
            builder.a("Content-Type", "application/json");
            Pattern mediaTypePattern = t1.o_2.d;
            builder.k("POST", g.G_2.k(jSONObject, g.G_2.p("application/json")));
            U0.b_2 request = builder.b();
            t1.x_2 execute = new x1.i(client, request).c();
            String str3;
            try {
                t1.y_2 responseBody = execute.g;
                // The body is read before the status check so a failure message can include it. A
                // missing body reads as "".
                String str = responseBody != null ? responseBody.F() : "";
                if (!execute.C()) {
                    throw new RuntimeException("fal.ai TTS error " + execute.d + ": " + str);
                }
                // The URL is taken from the audio.url object first, then from audio[0].url when
                // audio is an array. A blank URL counts as missing.
                JSONObject jSONObject2 = new JSONObject(str);
                JSONObject optJSONObject = jSONObject2.optJSONObject("audio");
                str3 = null;
                String optString = optJSONObject != null ? optJSONObject.optString("url") : null;
                if (optString != null && !p1.o_2.E(optString)) {
                    str3 = optString;
                }
                if (str3 == null) {
                    JSONArray optJSONArray = jSONObject2.optJSONArray("audio");
                    JSONObject optJSONObject2 = optJSONArray != null ? optJSONArray.optJSONObject(0) : null;
                    String optString2 = optJSONObject2 != null ? optJSONObject2.optString("url") : null;
                    if (!(optString2 == null || p1.o_2.E(optString2))) {
                        str3 = optString2;
                    }
                }
                if (str3 == null) {
                    throw new RuntimeException("fal.ai TTS: no audio url in response: ".concat(str));
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    g1.a_2.e(execute, e);
                }
            }
            g1.a_2.e(execute, null);
            H.e_2 downloadBuilder = new H.e_2();
            // The download request sends no Authorization header, only the URL from the response.
            downloadBuilder.q(str3);
            U0.b_2 downloadRequest = downloadBuilder.b();
            t1.x_2 download = new x1.i(client, downloadRequest).c();
            byte[] bytes;
            try {
                if (!download.C()) {
                    throw new RuntimeException("fal.ai TTS download failed " + download.d);
                }
                t1.y_2 responseBody2 = download.g;
                if (responseBody2 == null) {
                    throw new RuntimeException("fal.ai TTS: empty audio body");
                }
                // The whole audio file is held in memory as one array.
                bytes = responseBody2.B();
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    g1.a_2.e(download, e);
                }
            }
            g1.a_2.e(download, null);
            return bytes;
        } catch (Throwable thrown) {
            // Checked exceptions escape unwrapped because invoke can't declare them. Callers must
            // catch Exception, not only RuntimeException.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
