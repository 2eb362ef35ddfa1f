package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.speech.LoadedKeys;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import kotlin.io.TextStreamsKt;

import org.json.JSONObject;

/**
 * The API keys in the "settings" preferences, and their import from apikeys.json in the keys folder the
 * user linked (keys_tree_uri). A JSON name starting with groq, openrouter or fal (any case, e.g. "groq",
 * "OPENROUTER_API_KEY", "fal_key") fills groq_key, openrouter_key or fal_key.
 */
public final class ApiKeyStore {
    private static final String[] SERVICES = {"groq", "openrouter", "fal"};

    private ApiKeyStore() {
    }

    /** Imports the keys; returns the status line for the settings screen, or null when no folder is linked. */
    public static String loadKeys(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
        String tree = prefs.getString("keys_tree_uri", null);
        if (tree == null || tree.trim().isEmpty()) {
            return null;
        }
        LoadedKeys loaded;
        try {
            loaded = read(context.getContentResolver(), Uri.parse(tree));
        } catch (Exception e) {
            return "Could not read apikeys.json: " + e.getMessage();
        }
        if (loaded == null) {
            return "No apikeys.json in the linked folder.";
        }
        Map<String, String> keys = loaded.keys;
        if (keys.isEmpty()) {
            return "apikeys.json holds no Groq, OpenRouter or fal key.";
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : keys.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
        return "Loaded " + keys.size() + (keys.size() == 1 ? " key" : " keys") + " from apikeys.json";
    }

    /** apikeys.json of the tree as setting name to key, or null when the folder has no such file. */
    private static LoadedKeys read(ContentResolver resolver, Uri tree) throws Exception {
        Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
        String[] columns = {DocumentsContract.Document.COLUMN_DOCUMENT_ID, DocumentsContract.Document.COLUMN_DISPLAY_NAME};
        Uri file = null;
        try (Cursor cursor = resolver.query(children, columns, null, null)) {
            while (file == null && cursor != null && cursor.moveToNext()) {
                if ("apikeys.json".equals(cursor.getString(1))) {
                    file = DocumentsContract.buildDocumentUriUsingTree(tree, cursor.getString(0));
                }
            }
        }
        if (file == null) {
            return null;
        }
        String text;
        try (InputStream in = resolver.openInputStream(file)) {
            text = TextStreamsKt.readText(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
        JSONObject json = new JSONObject(text);
        Map<String, String> keys = new HashMap<>();
        for (Iterator<String> names = json.keys(); names.hasNext(); ) {
            String name = names.next();
            String value = json.optString(name, "").trim();
            for (String service : SERVICES) {
                if (!value.isEmpty() && name.toLowerCase(Locale.ROOT).startsWith(service)) {
                    keys.put(service + "_key", value);
                    break;
                }
            }
        }
        return new LoadedKeys(keys);
    }

    /** The OpenRouter key, "" when unset. */
    public static String getOpenRouterKey(Context context) {
        String key = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("openrouter_key", "");
        return key == null ? "" : key.trim();
    }

    /** Whether an OpenRouter key is set, which every chat-completion call needs. */
    public static boolean hasApiKey(Context context) {
        return !getOpenRouterKey(context).isEmpty();
    }
}
