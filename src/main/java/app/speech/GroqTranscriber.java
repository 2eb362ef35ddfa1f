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

    /**
     * Blocks the calling thread. The file is always labelled audio/mp4, whatever its actual
     * format. A missing "text" gives an empty transcript, and a missing "language" gives
     * "unknown".
     */
    public static Transcription transcribeAudio(String apiKey, File audioFile) throws IOException, JSONException {
        Intrinsics.checkNotNullParameter(audioFile, "audioFile");
        // A random UUID feeds the multipart boundary, so file content is unlikely to contain it.
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        ByteString boundary = ByteString.encodeUtf8(uuid);
        ArrayList arrayList = new ArrayList();
        MediaType type = MultipartBody.FORM;
        Intrinsics.checkNotNullParameter(type, "type");
        if (!Intrinsics.areEqual(type.type(), "multipart")) {
            throw new IllegalArgumentException(("multipart != " + type).toString());
        }
        String name = audioFile.getName();
        MediaType mediaType = MediaType.get("audio/mp4");
        arrayList.add(MultipartBody.Part.createFormData("file", name, RequestBody.create(audioFile, mediaType)));
        arrayList.add(MultipartBody.Part.createFormData("model", null, RequestBody.create("whisper-large-v3-turbo", null)));
        // verbose_json is the response format whose reply includes the detected "language" read
        // below.
        arrayList.add(MultipartBody.Part.createFormData("response_format", null, RequestBody.create("verbose_json", null)));
        if (!(!arrayList.isEmpty())) {
            throw new IllegalStateException("Multipart body must have at least one part.".toString());
        }
        MultipartBody multipartBody = new MultipartBody(boundary, type, Collections.unmodifiableList(new ArrayList(arrayList)));
        Request.Builder httpBuilder = new Request.Builder();
        httpBuilder.url("https://api.groq.com/openai/v1/audio/transcriptions");
        httpBuilder.addHeader("Authorization", "Bearer ".concat(apiKey));
        httpBuilder.method("POST", multipartBody);
        Response response = client.newCall(httpBuilder.build()).execute();
        Transcription transcriptionResult;
        try {
            String resBody;
            ResponseBody responseBody = response.body();
            if (responseBody != null) {
                resBody = responseBody.string();
            } else {
                resBody = "";
            }
            // Throws with the response body in the message when the request does not succeed.
            if (!response.isSuccessful()) {
                throw new RuntimeException("Groq error " + response.code() + ": " + resBody);
            }
            JSONObject body = new JSONObject(resBody);
            String text = body.optString("text");
            Intrinsics.checkNotNullExpressionValue(text, "optString(...)");
            String languageCode = body.optString("language", "unknown");
            Intrinsics.checkNotNull(languageCode);
            transcriptionResult = new Transcription(StringsKt.trim((CharSequence) text).toString(), languageCode);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                CloseableKt.closeFinally(response, th);
            }
        }
        CloseableKt.closeFinally(response, null);
        return transcriptionResult;
    }
}
