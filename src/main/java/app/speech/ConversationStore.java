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

/**
 * Holds every conversation in one JSON array file, conversations.json, in the app's files
 * directory. Each update method loads the whole file, changes the list in memory and writes the
 * whole list back.
 */
public final class ConversationStore {
    public static final ConversationStore INSTANCE = new ConversationStore();

    /**
     * Resolves a language from its code, one of its aliases, or a matching alias longer than
     * two characters. Returns null if nothing matches.
     */
    public static Language parseLanguage(String s) {
        if (s == null) return null;
        String key = StringsKt.trim((CharSequence) s).toString().toLowerCase(Locale.ROOT);
        if (key.length() <= 0) key = null;
        if (key == null) return null;
        // The passes run in this order so that a code match beats an alias match, and both beat
        // the third, looser test. Within a pass, the first language in declaration order wins.
        for (Language x : Language.values()) {
            if (Intrinsics.areEqual(x.code, key)) return x;
        }
        for (Language x : Language.values()) {
            if (x.aliases.contains(key)) return x;
        }
        for (Language x : Language.values()) {
            for (String a : x.aliases) {
                if (a.length() > 2 && StringsKt.contains(key, a, false)) return x;
            }
        }
        return null;
    }

    /**
     * Returns fallback when s is null, empty or matches no language.
     */
    public static Language parseLanguageOr(String s, Language fallback) {
        Intrinsics.checkNotNullParameter(fallback, "fallback");
        Language r = parseLanguage(s);
        return r != null ? r : fallback;
    }

    /**
     * An absent key gives an empty list. Otherwise every element must be an object with a "word"
     * string, or a JSONException is thrown. A missing imageUrl or prompt becomes "", and a missing
     * or JSON-null emoji becomes null.
     */
    public static ArrayList parseIllustrations(JSONObject msg, String key) throws JSONException {
        ArrayList out = new ArrayList<>();
        if (!msg.has(key)) return out;
        JSONArray arr = msg.getJSONArray(key);
        int n = arr.length();
        for (int j = 0; j < n; j++) {
            JSONObject o = arr.getJSONObject(j);
            String word = o.getString("word");
            Intrinsics.checkNotNullExpressionValue(word, "getString(...)");
            String imageUrl = o.optString("imageUrl", "");
            Intrinsics.checkNotNullExpressionValue(imageUrl, "optString(...)");
            String prompt = o.optString("prompt", "");
            Intrinsics.checkNotNullExpressionValue(prompt, "optString(...)");
            String emoji = o.has("emoji") && !o.isNull("emoji")
                    ? o.getString("emoji")
                    : null;
            Illustration illustration = new Illustration(word, imageUrl, prompt, emoji);
            out.add(illustration);
        }
        return out;
    }

    /**
     * A null emoji passed to put leaves the key out of the object, and parseIllustrations reads
     * that back as null.
     */
    public static JSONArray illustrationsToJson(List illustrations) throws JSONException {
        JSONArray a = new JSONArray();
        for (Illustration i : (Iterable<? extends Illustration>) illustrations) {
            a.put(new JSONObject()
                    .put("word", i.word)
                    .put("imageUrl", i.imageUrl)
                    .put("prompt", i.prompt)
                    .put("emoji", i.emoji));
        }
        return a;
    }

    /**
     * Reads the file on every call and returns the first conversation whose id matches, or null.
     */
    public Conversation findConversation(Context context, String id) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(id, "id");
        for (Object conversation : loadConversations(context)) {
            if (Intrinsics.areEqual(((Conversation) conversation).id, id)) return (Conversation) conversation;
        }
        return null;
    }

    /**
     * An unknown id does nothing and leaves the file unwritten. Only the first conversation with
     * this id receives the message.
     */
    public void appendMessage(Context context, String conversationId, ChatMessage msg) {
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
        conversation.messages.add(msg);
        saveConversations(context, list);
    }

    /**
     * An unknown id or an index outside 0 to size-1 is ignored, and then the file is not
     * rewritten.
     */
    public void replaceMessage(Context context, String conversationId, int index, ChatMessage msg) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");
        Intrinsics.checkNotNullParameter(msg, "message");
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
        if (index < 0 || index >= conversation.messages.size()) return;
        conversation.messages.set(index, msg);
        saveConversations(context, list);
    }

    /**
     * title may be null. It is then stored without a "title" key and loads back as null.
     */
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
        // The list is written even when no entry matched.
        saveConversations(context, list);
    }

    /**
     * The lock covers a single read. Callers that load, change and save take it separately for
     * each step. A missing file means no conversations. Any malformed entry throws instead of
     * being skipped.
     */
    public synchronized ArrayList loadConversations(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            File file = new File(context.getFilesDir(), "conversations.json");
            if (!file.exists()) return new ArrayList();
            JSONArray array = new JSONArray(FilesKt.readText(file, Charsets.UTF_8));
            ArrayList out = new ArrayList();
            int n = array.length();
            for (int i = 0; i < n; i++) {
                JSONObject o = array.getJSONObject(i);
                // A conversation language that does not resolve falls back to the default source
                // or target language.
                Language langA = parseLanguageOr(o.optString("langA", null), Language.defaultSource);
                Language langB = parseLanguageOr(o.optString("langB", null), Language.defaultTarget);
                ArrayList msgs = new ArrayList();
                JSONArray msgArr = o.getJSONArray("messages");
                int m = msgArr.length();
                for (int j = 0; j < m; j++) {
                    JSONObject msg = msgArr.getJSONObject(j);
                    // A message language that does not resolve falls back to the conversation's
                    // langA, and the translated language falls back to langB.
                    Language language = parseLanguageOr(msg.optString("language", null), langA);
                    String text = msg.getString("text");
                    Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
                    String translatedText = msg.getString("translatedText");
                    Intrinsics.checkNotNullExpressionValue(translatedText, "getString(...)");
                    Language translatedLanguage = parseLanguageOr(msg.optString("translatedLanguage", null), langB);
                    long timestamp = msg.getLong("timestamp");
                    ArrayList original = parseIllustrations(msg, "originalIllustrations");
                    ArrayList translated = parseIllustrations(msg, "translatedIllustrations");
                    // Entries written without originalOnLeft default to true exactly when the
                    // message language equals langA.
                    ChatMessage chatMessage = new ChatMessage(
                            text,
                            language,
                            translatedText,
                            translatedLanguage,
                            timestamp,
                            msg.optBoolean("originalOnLeft", language == langA),
                            original,
                            translated);
                    msgs.add(chatMessage);
                }
                // A missing or JSON-null title becomes null.
                String string = o.has("title") && !o.isNull("title") ? o.getString("title") : null;
                Conversation conversation = new Conversation(
                        o.getString("id"),
                        o.getLong("createdAt"),
                        string,
                        o.optBoolean("pinned", false),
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
     * Replaces the file with exactly the given list, so conversations left out of it are removed
     * from disk. The keys written must match the ones loadConversations reads.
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
        throw (T) thrown;
    }
}
