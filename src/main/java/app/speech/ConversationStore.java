/*
 * Keeps chat conversations as one JSON array in conversations.json under the app's files
 * directory, and converts that JSON to and from Conversation, ChatMessage and Illustration
 * objects. Each edit method reads the whole list with loadConversations, changes the matching
 * conversation in that fresh copy, and writes the whole list back with saveConversations. Nothing
 * is cached between calls, so a change reaches disk only through that final save. Load and save
 * are synchronized on the store object, so a read of the file never overlaps a write through the
 * same instance.
 */
package app.speech;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class ConversationStore {
    /**
     * Shared store whose monitor serializes loadConversations and saveConversations.
     */
    public static final ConversationStore INSTANCE = new ConversationStore();

    /**
     * Resolves a language from its code, one of its aliases, or a matching alias longer than
     * two characters. Returns null if nothing matches.
     */
    public static Language parseLanguage(String s) {
        if (s == null) return null;
        // Trimming and lowercasing with Locale.ROOT make " EN " and "en" compare equal, and the
        // result does not depend on the device locale.
        String key = StringsKt.trim((CharSequence) s).toString().toLowerCase(Locale.ROOT);
        // Input that is empty after trimming is treated like null, so the method returns null.
        if (key.length() <= 0) key = null;
        if (key == null) return null;
        // Three passes run in priority order: exact code, then exact alias, then alias contained
        // in the input. Within a pass, the first match in Language.values() order wins.
        for (Language language : Language.values()) {
            if (Intrinsics.areEqual(language.code, key)) return language;
        }
        for (Language language : Language.values()) {
            if (language.aliases.contains(key)) return language;
        }
        for (Language language : Language.values()) {
            for (String alias : language.aliases) {
                // Only aliases longer than two characters take part in substring matching. For
                // example, an alias "spanish" would match the input "spanish (mexico)", but a
                // two-letter alias never matches by containment.
                if (alias.length() > 2 && StringsKt.contains(key, alias, false)) return language;
            }
        }
        return null;
    }

    /**
     * Null, blank or unmatched input yields fallback, which must itself be non-null.
     */
    public static Language parseLanguageOr(String s, Language fallback) {
        Intrinsics.checkNotNullParameter(fallback, "fallback");
        Language parsed = parseLanguage(s);
        return parsed != null ? parsed : fallback;
    }

    /**
     * A missing key gives an empty list. Each item must have "word", or a JSONException is thrown.
     * imageUrl and prompt default to "".
     */
    public static ArrayList parseIllustrations(JSONObject msg, String key) throws JSONException {
        ArrayList out = new ArrayList<>();
        if (!msg.has(key)) return out;
        JSONArray arr = msg.getJSONArray(key);
        int n = arr.length();
        for (int j = 0; j < n; j++) {
            JSONObject item = arr.getJSONObject(j);
            String word = item.getString("word");
            Intrinsics.checkNotNullExpressionValue(word, "getString(...)");
            String imageUrl = item.optString("imageUrl", "");
            Intrinsics.checkNotNullExpressionValue(imageUrl, "optString(...)");
            String prompt = item.optString("prompt", "");
            Intrinsics.checkNotNullExpressionValue(prompt, "optString(...)");
            // The isNull check keeps a JSON null from being read as the literal string "null". An
            // absent or null emoji becomes a Java null.
            String emoji = item.has("emoji") && !item.isNull("emoji")
                    ? item.getString("emoji")
                    : null;
            Illustration illustration = new Illustration(word, imageUrl, prompt, emoji);
            out.add(illustration);
        }
        return out;
    }

    /**
     * Writes the same four keys that parseIllustrations reads. With org.json, putting a null emoji
     * removes the key, so it is left out and reads back as null.
     */
    public static JSONArray illustrationsToJson(List illustrations) throws JSONException {
        JSONArray array = new JSONArray();
        for (Illustration illustration : (Iterable<? extends Illustration>) illustrations) {
            array.put(new JSONObject()
                    .put("word", illustration.word)
                    .put("imageUrl", illustration.imageUrl)
                    .put("prompt", illustration.prompt)
                    .put("emoji", illustration.emoji));
        }
        return array;
    }

    /**
     * Reads the whole file on every call and returns the first conversation with this id, or null
     * if none matches.
     */
    public Conversation findConversation(Context context, String id) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(id, "id");
        for (Object conversation : loadConversations(context)) {
            if (Intrinsics.areEqual(((Conversation) conversation).id, id)) return (Conversation) conversation;
        }
        return null;
    }

    public void appendMessage(Context context, String conversationId, ChatMessage message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        ArrayList list = loadConversations(context);
        Conversation conversation = null;
        Iterator it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((Conversation) next).id, conversationId)) {
                    conversation = (Conversation) next;
                    break;
                }
            } else {
                break;
            }
        }
        // An unknown id leaves the data unchanged and skips the write.
        if (conversation == null) return;
        // The conversation is an element of the freshly loaded list, so saving that list persists
        // the added message.
        conversation.messages.add(message);
        saveConversations(context, list);
    }

    public void replaceMessage(Context context, String conversationId, int index, ChatMessage message) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        Intrinsics.checkNotNullParameter(message, "message");
        ArrayList list = loadConversations(context);
        Conversation conversation = null;
        Iterator it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((Conversation) next).id, conversationId)) {
                    conversation = (Conversation) next;
                    break;
                }
            } else {
                break;
            }
        }
        if (conversation == null) return;
        // An out-of-range index is ignored without writing. With three messages, index 3 or -1
        // changes nothing.
        if (index < 0 || index >= conversation.messages.size()) return;
        conversation.messages.set(index, message);
        saveConversations(context, list);
    }

    public void renameConversation(Context context, String conversationId, String title) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        ArrayList list = loadConversations(context);
        Conversation conversation = null;
        Iterator it = list.iterator();
        while (true) {
            if (it.hasNext()) {
                Object next = it.next();
                if (Intrinsics.areEqual(((Conversation) next).id, conversationId)) {
                    conversation = (Conversation) next;
                    break;
                }
            } else {
                break;
            }
        }
        if (conversation == null) return;
        // The title may be null. A null title is left out of the JSON on save and loads back as
        // null.
        conversation.title = title;
        saveConversations(context, list);
    }

    public void deleteConversation(Context context, String conversationId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        ArrayList list = loadConversations(context);
        // Removes every conversation with this id, then always writes the list back.
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            if (Intrinsics.areEqual(((Conversation) iterator.next()).id, conversationId)) {
                iterator.remove();
            }
        }
        saveConversations(context, list);
    }

    /**
     * Returns new objects on each call. "id", "createdAt", "messages" and each message's "text",
     * "translatedText" and "timestamp" are required, while the other fields fall back to defaults.
     */
    public synchronized ArrayList loadConversations(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            File file = new File(context.getFilesDir(), "conversations.json");
            // No file yet, such as before the first save, means an empty list rather than an
            // error.
            if (!file.exists()) return new ArrayList();
            JSONArray array = new JSONArray(FilesKt.readText(file, Charsets.UTF_8));
            ArrayList out = new ArrayList();
            int n = array.length();
            for (int i = 0; i < n; i++) {
                JSONObject entry = array.getJSONObject(i);
                // optString with a null fallback returns null for an absent key, so
                // parseLanguageOr falls back to the default source and target languages.
                Language langA = parseLanguageOr(entry.optString("langA", null), Language.defaultSource);
                Language langB = parseLanguageOr(entry.optString("langB", null), Language.defaultTarget);
                ArrayList msgs = new ArrayList();
                JSONArray msgArr = entry.getJSONArray("messages");
                int m = msgArr.length();
                for (int j = 0; j < m; j++) {
                    JSONObject msg = msgArr.getJSONObject(j);
                    // A message with no stored or recognizable language takes the conversation's
                    // langA, and its translated language falls back to langB.
                    Language language = parseLanguageOr(msg.optString("language", null), langA);
                    String text = msg.getString("text");
                    Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                    String translatedText = msg.getString("translatedText");
                    Intrinsics.checkNotNullExpressionValue(translatedText, "getString(...)");
                    Language translatedLanguage = parseLanguageOr(msg.optString("translatedLanguage", null), langB);
                    long timestamp = msg.getLong("timestamp");
                    ArrayList originalIllustrations = parseIllustrations(msg, "originalIllustrations");
                    ArrayList translatedIllustrations = parseIllustrations(msg, "translatedIllustrations");
                    // When originalOnLeft is absent, it is true exactly when the message language
                    // equals the conversation's langA.
                    ChatMessage chatMessage = new ChatMessage(
                            text,
                            language,
                            translatedText,
                            translatedLanguage,
                            timestamp,
                            msg.optBoolean("originalOnLeft", language == langA),
                            originalIllustrations,
                            translatedIllustrations);
                    msgs.add(chatMessage);
                }
                // As with emoji, the isNull check keeps a JSON null title from becoming the string
                // "null".
                String title = entry.has("title") && !entry.isNull("title") ? entry.getString("title") : null;
                Conversation conversation = new Conversation(
                        entry.getString("id"),
                        entry.getLong("createdAt"),
                        title,
                        entry.optBoolean("pinned", false),
                        langA,
                        langB,
                        msgs);
                out.add(conversation);
            }
            return out;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Serializes every conversation and message into one array with the same keys
     * loadConversations reads, then replaces the file's entire contents.
     */
    public synchronized void saveConversations(Context context, ArrayList conversations) {
        try {
            JSONArray out = new JSONArray();
            for (Object conv : conversations) {
                JSONArray messages = new JSONArray();
                for (Object msg : ((Conversation) conv).messages) {
                    messages.put(new JSONObject()
                            .put("text", ((ChatMessage) msg).text)
                            .put("language", ((ChatMessage) msg).language.code)
                            .put("translatedText", ((ChatMessage) msg).translatedText)
                            .put("translatedLanguage", ((ChatMessage) msg).translatedLanguage.code)
                            .put("timestamp", ((ChatMessage) msg).timestamp)
                            .put("originalOnLeft", ((ChatMessage) msg).originalOnLeft)
                            .put("originalIllustrations", illustrationsToJson(((ChatMessage) msg).originalIllustrations))
                            .put("translatedIllustrations", illustrationsToJson(((ChatMessage) msg).translatedIllustrations)));
                }
                out.put(new JSONObject()
                        .put("id", ((Conversation) conv).id)
                        .put("createdAt", ((Conversation) conv).createdAt)
                        .put("title", ((Conversation) conv).title)
                        .put("pinned", ((Conversation) conv).pinned)
                        .put("langA", ((Conversation) conv).langA.code)
                        .put("langB", ((Conversation) conv).langB.code)
                        .put("messages", messages));
            }
            // Uses the same file name that loadConversations reads.
            File file = new File(context.getFilesDir(), "conversations.json");
            byte[] bytes = out.toString().getBytes(Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
            FilesKt.writeBytes(file, bytes);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is. The
        // RuntimeException return type only lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
