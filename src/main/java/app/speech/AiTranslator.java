package app.speech;

import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.text.StringsKt;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * OpenRouter translation, explanation and summarization.
 *
 * The translation call constrains the model to the two languages of the active pair and asks it to
 * (a) name the source language as one of the pair's codes and (b) translate. We ask for a JSON object
 * and parse it defensively; if the model still emits free text we fall back to a "source:" header line
 * or to the whole reply.
 */
public abstract class AiTranslator {

    /**
     * Built once and shared by every chatCompletion call, so the timeouts set below apply to all
     * requests.
     */
    public static final OkHttpClient client;

    static {
        // 30 s and 60 s request timeouts
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        final TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(30L, unit);
        builder.readTimeout(60L, unit);
        client = builder.build();
    }

    /**
     * One non-streaming chat completion via OpenRouter. Blocking — call off the main thread. Returns
     * the trimmed content of the first choice, or throws on a transport / model error.
     */
    public static String chatCompletion(String key, String model, String system, String user) {
        // Every failure, whether in JSON building, transport, a non-2xx status or a missing field,
        // leaves through sneakyThrow. Callers get the original exception without it being
        // declared.
        try {
            final JSONArray messages = new JSONArray()
                    .put(new JSONObject().put("role", "system").put("content", system))
                    .put(new JSONObject().put("role", "user").put("content", user));
            final String body = new JSONObject()
                    .put("model", model)
                    .put("messages", messages)
                    .toString();
            final Request.Builder builder = new Request.Builder();
            builder.url("https://openrouter.ai/api/v1/chat/completions");
            // key must not be null, because String.concat throws on a null argument.
            builder.addHeader("Authorization", "Bearer ".concat(key));
            builder.addHeader("Content-Type", "application/json");
            builder.method("POST", RequestBody.create(body, MediaType.get("application/json")));
            final Request request = builder.build();
            try (Response response = client.newCall(request).execute()) {
                final ResponseBody responseBody = response.body();
                // The body is read before the status check so an error message can carry the
                // server's reply. A missing body becomes "".
                final String raw = responseBody != null ? responseBody.string() : "";
                // When response.isSuccessful() is false this throws with response.code() and the raw body text.
                if (!response.isSuccessful()) throw new RuntimeException("OpenRouter error " + response.code() + ": " + raw);
                final JSONObject root = new JSONObject(raw);
                // Only the first choice is used. A missing "choices", "message" or "content"
                // throws a JSONException, which is rethrown below.
                return StringsKt.trim((CharSequence) root.getJSONArray("choices").getJSONObject(0).getJSONObject("message")
                        .getString("content")).toString();
            }
        } catch (Throwable t) {
            // sneakyThrow never returns; the throw keyword here only marks this path as ending.
            throw sneakyThrow(t);
        }
    }

    /**
     * Explains a word/phrase in [phraseLanguage] for a learner of that language. [context] — the sentence
     * the phrase came from, when known — is sent along when it is not blank and differs from the phrase,
     * so the explanation can cover the word as it is used. Everything is written in [explanationLanguage].
     * Blocking — call off the main thread.
     */
    public static String explainPhrase(String key, String model, String phrase, Language phraseLanguage,
                                        Language explanationLanguage, String context) {
        final StringBuilder user = new StringBuilder(phrase);
        // Context is compared with the phrase after trimming on both sides. A context that matches
        // the phrase in that form adds no Context line.
        if (context != null && !StringsKt.isBlank(context)
                && !StringsKt.trim((CharSequence) context).toString().equals(StringsKt.trim((CharSequence) phrase).toString())) {
            user.append("\n\nContext: ").append(StringsKt.trim((CharSequence) context).toString());
        }
        final String system = "You are a concise language tutor helping someone learning " + phraseLanguage.englishName + "."
                + " The user sends a " + phraseLanguage.englishName + " word or phrase, optionally followed by the sentence it appeared in, marked \"Context:\"."
                + " Explain it for a learner. Write entirely in " + explanationLanguage.englishName + "."
                + " Use at most 60 words, in exactly this layout and nothing else:"
                + "\nMeaning: <what it means, in this context if context was given; give the part of speech, and the dictionary form if the word is inflected>"
                + "\nExample: <one short natural sentence in " + phraseLanguage.englishName + " using it> — <that sentence in " + explanationLanguage.englishName + ">"
                + "\nNo greeting, no preamble, no bullet points, no markdown, no extra headings, no closing remark.";
        return chatCompletion(key, model, system, user.toString());
    }

    /**
     * Resolves which of the pair a message is in. Trusts the model's language-code guess first, then a
     * caller-supplied hint, then the counterpart of the language the given text is detected in, then the
     * pair's first language.
     */
    public static Language resolveLanguage(String llmSourceCode, String text, LanguagePair pair, Language hint) {
        // translate's last fallback passes null here, so only the hint or text detection can
        // decide the language there.
        final Language fromModel = ConversationStore.parseLanguage(llmSourceCode);
        // from the model/hint, only honour results that are actually one of the active pair's languages
        final Language guess = fromModel != null && pair.contains(fromModel) ? fromModel
                : hint != null && pair.contains(hint) ? hint : null;
        if (guess != null) return guess;
        // translate passes the translation, not the input, so the detected language is the target.
        // With pair (A, B), a translation detected as B resolves the source to A.
        final Language detected = pair.detectLanguage(text);
        // Detected a language → its counterpart; detected nothing → the first language.
        return detected != null ? pair.counterpart(detected) : pair.first;
    }

    /**
     * Summarizes a chunk of conversation transcript in the pair's first language, using a fixed
     * text-only model. Blocking — invoke off the main thread. Throws on network failure, non-2xx
     * response, or unparseable response — callers decide whether that's worth surfacing to the user.
     */
    public static String summarize(String key, String transcript, LanguagePair pair) {
        final String englishName = pair.first.englishName;
        final String otherName = pair.second.englishName;
        final String system = "You summarize bilingual " + englishName + "/" + otherName + " conversation transcripts"
                + " for a translation app. Write a short, natural summary in " + englishName
                + " of what was said, in a few sentences. Just describe the content — don't comment on whether there were"
                + " decisions, action items, or next steps.";
        // This model is fixed; the model chosen for translation is not used here.
        return chatCompletion(key, "meta-llama/llama-3.3-70b-instruct", system, transcript);
    }

    /**
     * Detects the speaker's language and translates one turn between the two languages of the pair.
     * Blocking — invoke off the main thread. Returns the source and target languages with the translation.
     *
     * @param key          OpenRouter API key
     * @param model        OpenRouter model id
     * @param text         the raw speech-to-text transcript
     * @param languageHint a best-guess language from the speech recogniser, or null to fully detect
     */
    public static TranslationResult translate(String key, String model, String text, LanguagePair pair, Language languageHint) {
        final String firstName = pair.first.englishName;
        final String secondName = pair.second.englishName;
        final String system =
                "You are a translation engine embedded in a live conversation app between a " + firstName + " speaker and a "
                        + secondName + " speaker. The user message is a transcript in either " + firstName + " or " + secondName + ". Work out which of the two it is, then"
                        + " translate it into the other one. If it is in neither language, treat it as " + firstName
                        + " and translate it into " + secondName + "."
                        + " Reply with ONLY a single minified JSON object and nothing else — no markdown, no code fence, no commentary before or after. Use exactly this shape:\n"
                        + "{\"source\":\"CODE\",\"translation\":\"TEXT\"}\n"
                        + "CODE must be \"" + pair.first.code + "\" if the user message is " + firstName + ", or \"" + pair.second.code + "\" if it is " + secondName
                        + ". TEXT must be the translation into the other language only — no notes, no explanations. Escape any double quotes, backslashes and"
                        + " newlines inside TEXT so the JSON stays valid.";
        // With no hint, the prompt relies only on the model's own detection.
        final String systemPrompt = languageHint != null
                ? system + "\nThe speech recogniser guessed the message is " + languageHint.englishName
                        + ". Treat that as a strong hint, but override it if the text clearly says otherwise."
                : system;

        String raw = StringsKt.trim((CharSequence) chatCompletion(key, model, systemPrompt, text)).toString();
        // a fenced reply: keep the lines after the opening fence, up to the closing fence
        if (StringsKt.startsWith(raw, "```", false)) {
            String body = StringsKt.removePrefix(raw, "```");
            final int nl = StringsKt.indexOf(body, '\n', 0, false);
            // With no line break after the opening fence, the body is all that follows the fence.
            body = nl == -1 ? body : body.substring(nl + 1);
            final int end = body.lastIndexOf("```");
            if (end != -1) body = body.substring(0, end);
            raw = StringsKt.trim((CharSequence) body).toString();
        }
        final String content = StringsKt.trim((CharSequence) raw).toString();

        // ── parse the JSON object ────────────────────────────────────────────────────────────────────────
        final int start = StringsKt.indexOf(content, '{', 0, false);
        final int close = content.lastIndexOf('}');
        // Only the slice from start to close is parsed, so text around the object does not break
        // parsing. Any parse error drops through to the text fallbacks.
        if (start >= 0 && close > start) {
            try {
                final JSONObject parsed = new JSONObject(content.substring(start, close + 1));
                // Alternative key names are accepted. A missing or blank translation also falls
                // through to the text fallbacks.
                final String translation = firstValue(parsed, "translation", "translated", "text");
                if (translation != null && !StringsKt.isBlank(translation)) {
                    final String langCode = firstValue(parsed, "source", "sourceLanguage", "lang");
                    final Language src = resolveLanguage(langCode, translation, pair, languageHint);
                    return new TranslationResult(src, pair.counterpart(src), StringsKt.trim((CharSequence) translation).toString());
                }
            } catch (Exception ignore) {
                // model returned malformed JSON — fall through to heuristic handling
            }
        }

        // ── fallback: leading "source:" header line ───────────────────────────────────────────────
        final Pattern srcLine = Pattern.compile(
                "^\\s*(?:source|lang(?:uage)?)\\s*[:=]\\s*([A-Za-z ()-]{2,24})\\s*\\R+",
                Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        // The header must open the reply and be followed by at least one line break. The label is
        // 2–24 letters, spaces, parentheses or hyphens. Example: "source: en\nHello" gives group
        // "en" and body "Hello".
        final Matcher matcher = srcLine.matcher(content);
        if (matcher.find()) {
            final String body = StringsKt.trim((CharSequence) content.substring(matcher.end())).toString();
            // If nothing follows the header, the next fallback returns the whole reply, header
            // included.
            if (!body.isEmpty()) {
                final Language src = resolveLanguage(matcher.group(1), body, pair, languageHint);
                return new TranslationResult(src, pair.counterpart(src), body);
            }
        }

        // ── fallback: whole reply is the translation, no source label ────────────────────────────────
        final Language src = resolveLanguage(null, content, pair, languageHint);
        return new TranslationResult(src, pair.counterpart(src), content);
    }

    /**
     * Walks the object's keys in order and returns the first non-null value whose key matches one of
     * the candidate field names.
     */
    public static String firstValue(JSONObject obj, String... candidates) {
        // Precedence follows the object's key iteration order, not the order of candidates.
        for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
            String key = it.next();
            for (String wanted : candidates) {
                if (StringsKt.equals(wanted, key, true)) {
                    Object val = obj.opt(key);
                    // A JSON null under a matching key skips that key, and the search goes on with
                    // later keys. Non-string values come back via toString, so the number 5 gives
                    // "5".
                    if (val != null && !val.equals(JSONObject.NULL)) return val.toString();
                    break;
                }
            }
        }
        return null;
    }

    /** Rethrows any throwable, checked or not, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable is rethrown unchanged, checked or
        // not.
        throw (T) thrown;
    }
}
