package app.speech;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

// ── Groq Whisper transcription ────────────────────────────────────────────────
public abstract class GroqTranscriber {
    public static final t1.s_2 client;

    static {
        t1.r_2 builder = new t1.r_2();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        builder.a(30L, timeUnit);
        builder.b(60L, timeUnit);
        builder.t = u1.b_2.b(60L, timeUnit);
        client = new t1.s_2(builder);
    }

    /**
     * Blocks the calling thread. The file is always labelled audio/mp4, whatever its actual
     * format. A missing "text" gives an empty transcript, and a missing "language" gives
     * "unknown".
     */
    public static TranscriptionResult transcribeAudio(String apiKey, File audioFile) throws IOException, JSONException {
        j1.f_2.e(audioFile, "audioFile");
        // A random UUID feeds the multipart boundary, so file content is unlikely to contain it.
        String uuid = UUID.randomUUID().toString();
        j1.f_2.d(uuid, "randomUUID().toString()");
        G1.i boundary = L0.e_2.h(uuid);
        ArrayList arrayList = new ArrayList();
        t1.o_2 type = t1.q_2.h;
        j1.f_2.e(type, "type");
        if (!j1.f_2.a(type.b, "multipart")) {
            throw new IllegalArgumentException(("multipart != " + type).toString());
        }
        String name = audioFile.getName();
        t1.o_2 mediaType = g.G_2.p("audio/mp4");
        arrayList.add(g.G_2.l("file", name, new t1.u_2(mediaType, audioFile)));
        arrayList.add(g.G_2.l("model", null, g.G_2.k("whisper-large-v3-turbo", null)));
        // verbose_json is the response format whose reply includes the detected "language" read
        // below.
        arrayList.add(g.G_2.l("response_format", null, g.G_2.k("verbose_json", null)));
        if (!(!arrayList.isEmpty())) {
            throw new IllegalStateException("Multipart body must have at least one part.".toString());
        }
        t1.q_2 multipartBody = new t1.q_2(boundary, type, u1.b_2.x(arrayList));
        H.e_2 httpBuilder = new H.e_2();
        httpBuilder.q("https://api.groq.com/openai/v1/audio/transcriptions");
        httpBuilder.a("Authorization", "Bearer ".concat(apiKey));
        httpBuilder.k("POST", multipartBody);
        t1.x_2 response = new x1.i(client, httpBuilder.b()).c();
        TranscriptionResult transcriptionResult;
        try {
            String resBody;
            t1.y_2 responseBody = response.g;
            if (responseBody != null) {
                resBody = responseBody.F();
            } else {
                resBody = "";
            }
            // Throws with the response body in the message when the request does not succeed.
            if (!response.C()) {
                throw new RuntimeException("Groq error " + response.d + ": " + resBody);
            }
            JSONObject body = new JSONObject(resBody);
            String text = body.optString("text");
            j1.f_2.d(text, "optString(...)");
            String languageCode = body.optString("language", "unknown");
            j1.f_2.b(languageCode);
            transcriptionResult = new TranscriptionResult(p1.g_2.Y(text).toString(), languageCode);
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                g1.a_2.e(response, th);
            }
        }
        g1.a_2.e(response, null);
        return transcriptionResult;
    }
}
