/*
 * Uploads an audio file to Groq's OpenAI-style transcription endpoint and returns the trimmed text
 * with the reported language code. The request body is built by hand as a multipart form with a
 * random UUID boundary. It has three parts: the audio file, the model name, and a verbose_json
 * response format. The call is synchronous on a shared client with 30-second connect and 60-second
 * read and write timeouts. A non-2xx reply becomes a RuntimeException that carries the status code
 * and body text.
 */
package app.speech;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.io.CloseableKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.ByteString;

// ── Groq Whisper transcription ────────────────────────────────────────────────
public abstract class GroqTranscriber {
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, timeUnit);
        builder.readTimeout(60L, timeUnit);
        builder.writeTimeout(60L, timeUnit);
        client = builder.build();
    }

    public static Transcription transcribeAudio(String apiKey, File audioFile) throws IOException, JSONException {
        Intrinsics.checkNotNullParameter(audioFile, "audioFile");
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        // A fresh random UUID per call serves as the multipart boundary separating the parts.
        ByteString boundary = ByteString.encodeUtf8(uuid);
        ArrayList parts = new ArrayList();
        MediaType type = MultipartBody.FORM;
        Intrinsics.checkNotNullParameter(type, "type");
        if (!Intrinsics.areEqual(type.type(), "multipart")) {
            throw new IllegalArgumentException(("multipart != " + type).toString());
        }
        String name = audioFile.getName();
        MediaType audioType = MediaType.get("audio/mp4");
        // The file part keeps the file's own name and is always labeled audio/mp4, whatever the
        // file's extension.
        parts.add(MultipartBody.Part.createFormData("file", name, RequestBody.create(audioFile, audioType)));
        parts.add(MultipartBody.Part.createFormData("model", null, RequestBody.create("whisper-large-v3-turbo", null)));
        // verbose_json is requested because the reply's "language" field is read below.
        parts.add(MultipartBody.Part.createFormData("response_format", null, RequestBody.create("verbose_json", null)));
        if (parts.isEmpty()) {
            throw new IllegalStateException("Multipart body must have at least one part.");
        }
        // The parts are copied into an unmodifiable list, so later changes to parts do not affect
        // the body.
        MultipartBody multipartBody = new MultipartBody(boundary, type, Collections.unmodifiableList(new ArrayList(parts)));
        Request.Builder httpBuilder = new Request.Builder();
        httpBuilder.url("https://api.groq.com/openai/v1/audio/transcriptions");
        httpBuilder.addHeader("Authorization", "Bearer ".concat(apiKey));
        httpBuilder.method("POST", multipartBody);
        Response response = client.newCall(httpBuilder.build()).execute();
        Transcription transcription;
        try {
            String responseText;
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // The body is read before the status check so that the error message can include
                // it.
                responseText = responseBody.string();
            } else {
                responseText = "";
            }
            if (!response.isSuccessful()) {
                throw new RuntimeException("Groq error " + response.code() + ": " + responseText);
            }
            JSONObject reply = new JSONObject(responseText);
            // A missing "text" becomes "" rather than an error. A missing "language" becomes
            // "unknown".
            String text = reply.optString("text");
            Intrinsics.checkNotNullExpressionValue(text, "optString(...)");
            String languageCode = reply.optString("language", "unknown");
            Intrinsics.checkNotNull(languageCode);
            transcription = new Transcription(StringsKt.trim((CharSequence) text).toString(), languageCode);
        } catch (Throwable thrown) {
            try {
                throw thrown;
            } finally {
                // The response is closed on failure too, with any close error added as suppressed
                // to the original exception.
                CloseableKt.closeFinally(response, thrown);
            }
        }
        CloseableKt.closeFinally(response, null);
        return transcription;
    }
}
