/*
 * Coordinates read-aloud playback for the app through static state: one platform TextToSpeech
 * engine, one MediaPlayer and a generation counter that marks which request is current. speak
 * stops anything playing, bumps the generation and publishes LOADING. It then sends Farsi straight
 * to the fal.ai path and other languages to the engine, parking the request in pending while the
 * engine is not ready. Engine failures go through reportFailure, which falls back to fal.ai when a
 * key is saved and otherwise publishes ERROR. reportFailure and speakWithTts compare their
 * captured generation with the current one, so a stopped or replaced request stays silent.
 */
package app.speech;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public abstract class Speaker {
    /**
     * Main-thread handler the progress listener uses to move engine callbacks onto the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so fal.ai audio fetches run one at a time in the order they were
     * submitted.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static TextToSpeech tts;
    /**
     * While this is false, speak stores the request in pending instead of sending it to the
     * engine.
     */
    public static boolean ready;
    public static boolean enabled = true;
    /**
     * Holds at most one deferred request, the newest: each speak made while not ready replaces it,
     * and stopSpeaking clears it.
     */
    public static PendingRequest pending;
    public static Function1 listener;
    /**
     * Caches, per language, whether setLanguage accepted its locale, so each language is probed
     * only once while the cache lives.
     */
    public static final HashMap<Language, Boolean> voiceAvailability = new HashMap<>();
    public static int utteranceCounter;
    public static String activeUtteranceId;
    public static String activeToken;
    public static MediaPlayer player;
    /**
     * Incremented by stopSpeaking and again by speak, and work captured with an older value is
     * ignored. For example, starting from 4, stopSpeaking makes it 5 and speak then takes 6.
     */
    public static int generation;
    public static final SpeechProgressListener progressListener = new SpeechProgressListener();

    public static void speak(Context context, String text, Language language, String token) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
        Intrinsics.checkNotNullParameter(language, "language");
        Intrinsics.checkNotNullParameter(token, "token");
        String trimmed = StringsKt.trim((CharSequence) text).toString();
        // Text for which StringsKt.isBlank holds returns before stopSpeaking, so current playback continues
        // and no state is published.
        if (StringsKt.isBlank(trimmed)) {
            return;
        }
        stopSpeaking();
        int gen = generation + 1;
        generation = gen;
        activeToken = token;
        TextToSpeech speech = null;
        publishState(new PlaybackStatus(token, PlaybackState.LOADING, null));
        // Farsi never uses the platform engine, whatever state the engine is in.
        if (language == Language.FARSI) {
            speakWithFal(context, trimmed, language, token, gen);
            return;
        }
        TextToSpeech current = tts;
        if (current != null) {
            speech = current;
        } else if (enabled) {
            Context applicationContext = context.getApplicationContext();
            speech = new TextToSpeech(applicationContext, new TtsInitListener(applicationContext));
            speech.setOnUtteranceProgressListener(progressListener);
            tts = speech;
        }
        if (speech != null && enabled) {
            if (!ready) {
                // The engine is still initializing; remember the request for later.
                pending = new PendingRequest(trimmed, language, token, SystemClock.elapsedRealtime());
                return;
            }
            speakWithTts(context, trimmed, language, token, gen);
            return;
        }
        // Reached only when enabled is false; reportFailure may still play the text through
        // fal.ai.
        reportFailure(gen, language, context, trimmed, token, "No speech engine on this device.");
    }

    public static void stopSpeaking() {
        // Bumping the generation first invalidates every queued or in-flight request before the
        // engine and player are stopped.
        generation++;
        pending = null;
        activeUtteranceId = null;
        activeToken = null;
        try {
            TextToSpeech current = tts;
            if (current != null) {
                current.stop();
            }
        } catch (Exception e) {
            Log.w("Speaker", "tts.stop failed", e);
        }
        stopPlayer();
        publishState(new PlaybackStatus(null, PlaybackState.IDLE, null));
    }

    public static void publishState(PlaybackStatus status) {
        Function1 current = listener;
        if (current != null) {
            current.invoke(status);
        }
    }

    // Falls back to Fal.ai speech when a key is saved, otherwise reports the error.
    public static void reportFailure(int gen, Language language, Context context, String text, String token, String ttsFailureMessage) {
        // A stale generation means the request was stopped or replaced, so neither a fallback nor
        // an error is published.
        if (gen != generation) {
            return;
        }
        Intrinsics.checkNotNullParameter(context, "context");
        String apiKey = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("fal_key", "");
        if (!StringsKt.isBlank(apiKey != null ? apiKey : "")) {
            speakWithFal(context, text, language, token, gen);
        } else {
            activeToken = null;
            publishState(new PlaybackStatus(token, PlaybackState.ERROR, ttsFailureMessage));
        }
    }

    public static void speakWithTts(Context context, String text, Language language, String token, int gen) {
        TextToSpeech current = tts;
        if (current != null && gen == generation) {
            HashMap<Language, Boolean> availability = voiceAvailability;
            Boolean available = availability.get(language);
            // The first use of a language probes setLanguage, and a negative result, meaning
            // missing data or an unsupported language, marks it unavailable.
            if (available == null) {
                Locale locale = Locale.forLanguageTag(language.locale);
                Intrinsics.checkNotNullExpressionValue(locale, "forLanguageTag(...)");
                available = Boolean.valueOf(current.setLanguage(locale) >= 0);
                availability.put(language, available);
            }
            if (!available.booleanValue()) {
                reportFailure(gen, language, context, text, token, "No " + language.englishName + " voice installed \u2014 add one in Settings \u203a Accessibility \u203a Text-to-speech.");
                return;
            }
            Locale locale = Locale.forLanguageTag(language.locale);
            Intrinsics.checkNotNullExpressionValue(locale, "forLanguageTag(...)");
            // The language is set again on every call because the shared engine may have been
            // switched to another language since.
            current.setLanguage(locale);
            StringBuilder idBuilder = new StringBuilder();
            idBuilder.append("utt_");
            // Each utterance gets a fresh id, utt_N, so callbacks for older utterances can be told
            // apart from activeUtteranceId.
            int utteranceNumber = utteranceCounter;
            utteranceCounter = utteranceNumber + 1;
            idBuilder.append(utteranceNumber);
            String utteranceId = idBuilder.toString();
            activeUtteranceId = utteranceId;
            // A result other than SUCCESS means ERROR, which clears the id and tries the fallback.
            if (current.speak(StringsKt.take(text, 3900), TextToSpeech.QUEUE_FLUSH, null, utteranceId) != TextToSpeech.SUCCESS) {
                activeUtteranceId = null;
                reportFailure(gen, language, context, text, token, "Couldn't read that aloud.");
            }
        }
    }

    public static void speakWithFal(Context context, String text, Language language, String token, int gen) {
        Intrinsics.checkNotNullParameter(context, "context");
        String apiKey = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("fal_key", "");
        if (apiKey == null) {
            apiKey = "";
        }
        // A missing or blank key ends here with ERROR instead of a fetch.
        if (StringsKt.isBlank(apiKey)) {
            activeToken = null;
            publishState(new PlaybackStatus(token, PlaybackState.ERROR, "Add your Fal.ai API key in Settings first."));
            return;
        }
        Context applicationContext = context.getApplicationContext();
        // The fetch runs on the single executor and receives the application context and the
        // captured generation.
        executor.execute(new TtsFetchTask(gen, language, applicationContext, text, apiKey, token));
    }

    public static void stopPlayer() {
        MediaPlayer mp = player;
        if (mp != null) {
            // The field is cleared before stopping so it never points at a released player; an
            // exception from stop, such as one for a player in the wrong state, is ignored.
            player = null;
            try {
                mp.stop();
            } catch (Exception e) {
            }
            try {
                mp.release();
            } catch (Exception e) {
                Log.w("Speaker", "MediaPlayer release failed", e);
            }
        }
    }
}
