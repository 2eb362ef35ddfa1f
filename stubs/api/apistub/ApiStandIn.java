/*
 * A local stand-in for the outside HTTP APIs the app calls: OpenRouter chat completions, Groq
 * transcriptions and fal.ai (flux images, ElevenLabs speech, and the file URLs they hand out). Used by
 * the tests and the start command. It is an HTTPS proxy (MockWebServer) reached through JVM settings
 * alone, so the app's URLs stay unchanged; every answer is computed from the request, no canned replies.
 */
package apistub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiStandIn extends Dispatcher {
    /** Host of the image and audio URLs handed out by the fal answers. */
    static final String FILES = "https://fal.media";
    static final String[] EMOJI = {"🌟", "🍎", "🐱", "🏠", "🚗", "📚", "🎵", "🌊", "🔥", "🌳"};
    static final Pattern CODES = Pattern.compile("CODE must be \"(\\w+)\" if the user message is [^,]+, or \"(\\w+)\"");

    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final AtomicInteger n = new AtomicInteger();

    /**
     * Starts the stand-in once per JVM and points the JVM's https proxy and trust store at it. The
     * state lives in System properties, so a second class loader (Robolectric) finds it running.
     */
    public static synchronized void start() {
        if (System.getProperty("apistub.port") != null) return;
        try {
            HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).commonName("stand-in root").build();
            HeldCertificate cert = new HeldCertificate.Builder().signedBy(root).commonName("stand-in")
                    .addSubjectAlternativeName("openrouter.ai").addSubjectAlternativeName("api.groq.com")
                    .addSubjectAlternativeName("fal.run").addSubjectAlternativeName("fal.media").build();
            MockWebServer server = new MockWebServer();
            SSLSocketFactory tls = new HandshakeCertificates.Builder().heldCertificate(cert, root.certificate()).build()
                    .sslSocketFactory();
            // The JDK's TLS classes read their EC curves once, from the first provider. Under Robolectric that is
            // Conscrypt, which cannot hold the binary curves, so they are set up here with it left out.
            Provider conscrypt = Security.getProvider("Conscrypt");
            int at = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
            Security.removeProvider("Conscrypt");
            try {
                tls.createSocket().close();
            } finally {
                if (conscrypt != null) Security.insertProviderAt(conscrypt, at);
            }
            server.useHttps(tls, true);
            server.setDispatcher(new ApiStandIn());
            server.start(InetAddress.getByName("127.0.0.1"), 0);
            char[] pw = "standin".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(null, pw);
            ks.setCertificateEntry("root", root.certificate());
            File store = File.createTempFile("apistub", ".p12");
            store.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(store)) {
                ks.store(out, pw);
            }
            System.setProperty("javax.net.ssl.trustStore", store.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
            System.setProperty("apistub.port", String.valueOf(server.getPort()));
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in failed to start", e);
        }
    }

    /** How many requests reached a path starting with pathPrefix, e.g. "/fal-ai/flux". */
    public static int requests(String pathPrefix) {
        int sum = 0;
        for (String k : System.getProperties().stringPropertyNames()) {
            if (k.startsWith("apistub.hits " + pathPrefix)) sum += Integer.parseInt(System.getProperty(k));
        }
        return sum;
    }

    @Override
    public MockResponse peek() {
        return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest r) {
        if ("CONNECT".equals(r.getMethod())) return peek();
        // HTTP/2 names the host in ":authority", HTTP/1.1 in "Host"
        String path = r.getPath(), host = String.valueOf(r.getHeader(r.getHeader(":authority") != null ? ":authority" : "Host"))
                .replaceFirst(":\\d+$", "");
        synchronized (System.getProperties()) {
            String k = "apistub.hits " + path;
            System.setProperty(k, String.valueOf(Integer.parseInt(System.getProperty(k, "0")) + 1));
        }
        try {
            String auth = r.getHeader("Authorization") == null ? "" : r.getHeader("Authorization");
            if (host.equals("fal.media") && "GET".equals(r.getMethod())) {
                byte[] bytes = files.get(path);
                return bytes == null ? error(404, "no such file")
                        : new MockResponse().setBody(new Buffer().write(bytes))
                                .setHeader("Content-Type", path.endsWith(".png") ? "image/png" : "audio/mpeg");
            }
            if (!"POST".equals(r.getMethod())) return error(404, "not found");
            if (host.equals("openrouter.ai") && path.equals("/api/v1/chat/completions")) {
                // Any Bearer token whose first character is not a space is accepted; the real
                // services check the key itself, so no key is refused here for being wrong.
                if (!auth.matches("Bearer \\S.*")) return error(401, "Missing or invalid API key");
                JSONArray messages = new JSONObject(r.getBody().readUtf8()).getJSONArray("messages");
                String system = "", user = "";
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    if (m.getString("role").equals("system")) system = m.getString("content");
                    else user = m.getString("content");
                }
                return json(new JSONObject().put("choices", new JSONArray().put(new JSONObject()
                        .put("message", new JSONObject().put("role", "assistant").put("content", chat(system, user))))));
            }
            if (host.equals("api.groq.com") && path.equals("/openai/v1/audio/transcriptions")) {
                if (!auth.matches("Bearer \\S.*")) return error(401, "Invalid API Key");
                // The transcript is the uploaded part's content read as text and trimmed, unlike
                // Groq, which transcribes speech audio; the language is persian when any
                // Arabic-script character appears, else english.
                String text = filePart(r.getBody().readUtf8(), r.getHeader("Content-Type")).trim();
                return json(new JSONObject().put("task", "transcribe").put("text", text)
                        .put("language", arabic(text) ? "persian" : "english"));
            }
            if (host.equals("fal.run") && (path.startsWith("/fal-ai/flux") || path.startsWith("/fal-ai/elevenlabs/tts"))) {
                if (!auth.matches("Key \\S.*")) return error(401, "No valid API key");
                JSONObject in = new JSONObject(r.getBody().readUtf8());
                if (path.startsWith("/fal-ai/flux")) {
                    String file = "/files/img-" + n.incrementAndGet() + ".png";
                    // The image is a flat colour from the prompt's hash with a light diagonal, not
                    // a picture of the prompt; it is kept in memory and served back from fal.media
                    // by this server.
                    files.put(file, png(in.getString("prompt").hashCode()));
                    return json(new JSONObject().put("images", new JSONArray().put(new JSONObject().put("url", FILES + file)
                            .put("width", 64).put("height", 64).put("content_type", "image/png"))));
                }
                String file = "/files/tts-" + n.incrementAndGet() + ".mp3";
                // The "mp3" holds the UTF-8 text voice:text, not audio, though it is served as
                // audio/mpeg.
                files.put(file, (in.optString("voice") + ":" + in.getString("text")).getBytes(StandardCharsets.UTF_8));
                return json(new JSONObject().put("audio", new JSONObject().put("url", FILES + file).put("content_type", "audio/mpeg")));
            }
            return error(404, "not found");
        } catch (Exception e) {
            return error(400, String.valueOf(e));
        }
    }

    /** The chat answer for the prompt kinds the app sends: translate, explain, summarize, emoji. */
    static String chat(String system, String user) throws Exception {
        Matcher codes = CODES.matcher(system);
        if (codes.find()) {
            String a = codes.group(1), b = codes.group(2);
            boolean rtlA = a.matches("fa|ar|ur|ps"), rtlB = b.matches("fa|ar|ur|ps");
            // The source is b when the message is in Arabic script and only b is right-to-left, or
            // has Latin letters and only a is right-to-left; else a. E.g. codes en and fa with
            // "salam" give source en and translation "[fa] salam".
            String src = arabic(user) && rtlB && !rtlA || !arabic(user) && user.matches("(?s).*\\p{IsLatin}.*") && rtlA && !rtlB ? b : a;
            String reply = new JSONObject().put("source", src).put("translation", "[" + (src.equals(a) ? b : a) + "] " + user.trim()).toString();
            // a test may ask for the reply inside a code fence opened by this text, as some models send it
            String fence = System.getProperty("apistub.fence");
            return fence == null ? reply : fence + reply + "```";
        }
        if (system.contains("language tutor")) {
            Matcher in = Pattern.compile("Write entirely in ([^.]+)\\.").matcher(system);
            String lang = in.find() ? in.group(1) : "English";
            int at = user.indexOf("\n\nContext: ");
            String phrase = (at < 0 ? user : user.substring(0, at)).trim(), context = at < 0 ? null : user.substring(at + 11).trim();
            String sentence = context != null ? context : phrase;
            return "Meaning: \"" + phrase + "\" (" + phrase.split("\\s+").length + " word(s)), "
                    + (context != null ? "as used in \"" + context + "\"" : "on its own") + ", explained in " + lang + "."
                    + "\nExample: " + sentence + " — (" + lang + ") " + sentence;
        }
        if (system.startsWith("Reply with a single emoji")) {
            // One of ten emoji from the hash of the trimmed, lowercased message, so the same word
            // always gets the same emoji.
            return EMOJI[Math.floorMod(user.trim().toLowerCase().hashCode(), EMOJI.length)];
        }
        String[] words = user.trim().split("\\s+");
        return "Summary: " + user.trim().split("\\R+").length + " line(s), " + words.length + " word(s), beginning \""
                + String.join(" ", java.util.Arrays.copyOf(words, Math.min(8, words.length))) + "\".";
    }

    /** The content of the multipart part named "file". */
    static String filePart(String body, String contentType) {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        for (String part : body.split(Pattern.quote(boundary))) {
            int at = part.indexOf("\r\n\r\n");
            if (at >= 0 && part.substring(0, at).contains("name=\"file\"")) {
                return part.substring(at + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            }
        }
        return "";
    }

    static boolean arabic(String text) {
        return text.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.ARABIC);
    }

    /** A 64x64 PNG in a colour taken from the prompt's hash, with a lighter diagonal. */
    static byte[] png(int hash) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, x == y ? 0xFFFFFF : hash & 0xFFFFFF);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static MockResponse json(JSONObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body.toString());
    }

    static MockResponse error(int code, String message) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
                .setBody("{\"error\":{\"message\":" + JSONObject.quote(message) + ",\"code\":" + code + "}}");
    }
}
