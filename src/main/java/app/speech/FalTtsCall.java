/*
 * Turns text into audio bytes with two blocking HTTP calls on the shared HttpClients client. The
 * first POSTs a JSON synthesis request, authorized with the API key, to the fal.run endpoint; its
 * JSON reply must name an audio url. The second GETs that url and returns the whole body. Each
 * response is closed before the next step, whether its step succeeds or throws. Any failure, from
 * a status that isn't successful to a reply without a usable url, leaves invoke as an exception,
 * and because both calls block, invoke belongs off the main thread.
 */
package app.speech;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Synthesizes speech with fal.ai and downloads the resulting audio. */
public final class FalTtsCall extends Lambda<byte[]> implements Function0<byte[]> {
    public final String apiKey;
    public final String text;

    public FalTtsCall(String apiKey, String text) {
        super(0);
        this.apiKey = apiKey;
        this.text = text;
    }

    @Override
    public final byte[] invoke() {
        try {
            OkHttpClient client = HttpClients.client;
            String apiKey = this.apiKey;
            Intrinsics.checkNotNullParameter(apiKey, "apiKey");
            String text = this.text;
            Intrinsics.checkNotNullParameter(text, "text");
            // Builds the request body from fixed voice, stability, similarity, speed and
            // output-format settings; only the text changes from call to call.
            String requestJson = new JSONObject().put("text", text).put("voice", "Aria").put("stability", 0.5d).put("similarity_boost", 0.75d).put("speed", 1).put("output_format", "mp3_44100_128").toString();
            Intrinsics.checkNotNullExpressionValue(requestJson, "toString(...)");
            Request.Builder builder = new Request.Builder();
            builder.url("https://fal.run/fal-ai/elevenlabs/tts/eleven-v3");
            builder.addHeader("Authorization", "Key ".concat(apiKey));
            builder.addHeader("Content-Type", "application/json");
            builder.method("POST", RequestBody.create(requestJson, MediaType.get("application/json")));
            Request request = builder.build();
            Response response = client.newCall(request).execute();
            String audioUrl;
            try {
                ResponseBody responseBody = response.body();
                // The body is read before the status check so the error message can carry the
                // server's reply; a missing body reads as an empty string.
                String responseText = responseBody != null ? responseBody.string() : "";
                if (!response.isSuccessful()) {
                    throw new RuntimeException("fal.ai TTS error " + response.code() + ": " + responseText);
                }
                JSONObject reply = new JSONObject(responseText);
                // The url is looked up first as audio.url and then, if that is absent or blank, as
                // audio[0].url. For example, {"audio":[{"url":"u"}]} yields u through the second
                // lookup.
                JSONObject audioObject = reply.optJSONObject("audio");
                audioUrl = null;
                String objectUrl = audioObject != null ? audioObject.optString("url") : null;
                if (objectUrl != null && !StringsKt.isBlank(objectUrl)) {
                    audioUrl = objectUrl;
                }
                if (audioUrl == null) {
                    JSONArray audioArray = reply.optJSONArray("audio");
                    JSONObject firstAudio = audioArray != null ? audioArray.optJSONObject(0) : null;
                    String arrayUrl = firstAudio != null ? firstAudio.optString("url") : null;
                    if (!(arrayUrl == null || StringsKt.isBlank(arrayUrl))) {
                        audioUrl = arrayUrl;
                    }
                }
                if (audioUrl == null) {
                    throw new RuntimeException("fal.ai TTS: no audio url in response: ".concat(responseText));
                }
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(response, e);
                }
            }
            // The first response is closed on success before the download starts, so at most one
            // response is open at a time.
            CloseableKt.closeFinally(response, null);
            Request.Builder downloadBuilder = new Request.Builder();
            downloadBuilder.url(audioUrl);
            Request downloadRequest = downloadBuilder.build();
            Response download = client.newCall(downloadRequest).execute();
            byte[] bytes;
            try {
                // Status and body are checked separately, so a successful status with no body
                // still fails.
                if (!download.isSuccessful()) {
                    throw new RuntimeException("fal.ai TTS download failed " + download.code());
                }
                ResponseBody audioBody = download.body();
                if (audioBody == null) {
                    throw new RuntimeException("fal.ai TTS: empty audio body");
                }
                bytes = audioBody.bytes();
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    CloseableKt.closeFinally(download, e);
                }
            }
            CloseableKt.closeFinally(download, null);
            return bytes;
        } catch (Throwable thrown) {
            // Every failure, including the RuntimeExceptions thrown above, leaves invoke as the
            // original throwable. The throw keyword here only satisfies the return type, since
            // sneakyThrow never returns.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and the original
        // throwable is thrown as it is.
        throw (T) thrown;
    }
}
