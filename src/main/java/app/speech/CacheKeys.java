package app.speech;

import android.util.LruCache;

import java.util.Locale;

import kotlin.text.StringsKt;

// ── LRU cache keyed by language pair, prompt hash and normalized text ─────────
public abstract class CacheKeys {
    /**
     * Holds at most 60 entries, counted per entry because sizeOf is not overridden.
     */
    public static final LruCache<String, String> cache = new LruCache<>(60);

    /**
     * A null prompt and a prompt whose hash is 0 produce the same key.
     */
    public static String buildCacheKey(String text, Language from, Language to, String systemPrompt) {
        return from.code + "|" + to.code + "|" + (systemPrompt != null ? systemPrompt.hashCode() : 0) + "|" + StringsKt.trim((CharSequence) text).toString().toLowerCase(Locale.ROOT);
    }
}
