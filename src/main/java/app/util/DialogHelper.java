/*
 * Provides two unrelated helpers: a language-pair dialog with its language picker, and a
 * size-bounded disk cache for speech audio. In the dialog, one Ref.ObjectRef holds the current
 * pair and is shared by both field listeners and the OK listener, so a language picked for either
 * field reaches OK, and updateLanguageLabels redraws the fields from that holder. Each cached
 * audio file lives under cacheDir/tts and is named from its text and language, so the same request
 * always maps to the same file. fetchAndCache writes a file and then trims the folder; findCached
 * only reads it.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.speech.DialogClickListener;
import app.speech.DialogClickListener2;
import app.speech.Language;
import app.speech.LanguagePair;
import app.speech.MessageClickListener;
import app.speech.SortComparator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.UUID;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

/** The language-pair dialog and picker, and the cache of fal speech audio. */
public final class DialogHelper {
    /**
     * Trimming continues while either limit is exceeded: more than 40 files, or more than 20 ×
     * 1024 × 1024 = 20,971,520 bytes.
     */
    private static final int CACHE_MAX_FILES = 40;
    private static final long CACHE_MAX_BYTES = 20L * 1024 * 1024;

    private DialogHelper() {
    }

    /**
     * Two language fields, each opening the picker, an optional "make default" box and OK, which passes
     * the pair and the box's state to onPicked.
     */
    public static void showLanguagePairDialog(Context context, LanguagePair pair, boolean showDefaultBox, String message, Function2 onPicked) {
        // This holder, not the pair argument, is the live value: the field listeners replace its
        // element, and OK reads it when pressed.
        Ref.ObjectRef state = new Ref.ObjectRef();
        state.element = pair;
        // 16 dp in pixels; at density 2.0, pad is 32, so the sides get 48 px and the top 16 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad * 3 / 2, pad / 2, pad * 3 / 2, 0);
        TextView from = new TextView(context);
        TextView to = new TextView(context);
        CheckBox makeDefault = showDefaultBox ? new CheckBox(context) : null;
        for (TextView field : new TextView[] {from, to}) {
            field.setTextSize(18);
            field.setPadding(0, pad / 2, 0, pad / 2);
            // The last argument tells the listener which field was tapped: 0 for the first
            // language, 1 for the second.
            field.setOnClickListener(new MessageClickListener(context, state, from, to, field == from ? 0 : 1));
            layout.addView(field);
        }
        updateLanguageLabels(from, state, to);
        if (makeDefault != null) {
            makeDefault.setText("Make default");
            layout.addView(makeDefault);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Languages");
        builder.setMessage(message);
        builder.setView(layout);
        // makeDefault is null when the box is hidden, and the listener is handed that null.
        builder.setPositiveButton("OK", new DialogClickListener(onPicked, state, makeDefault, 1));
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /** A list of every language, the current one ticked; a tap passes the language to onPicked. */
    public static void showLanguagePicker(Context context, String title, Language current, Function1 onPicked) {
        Language[] languages = Language.values();
        String[] items = new String[languages.length];
        for (int i = 0; i < languages.length; i++) {
            // The == test is an identity check on the values of Language; the current language
            // gets a tick prefix.
            items[i] = (languages[i] == current ? "✓ " : "") + languages[i].displayName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        // The listener gets the same array, so a tapped row index maps back to the language in
        // this order.
        builder.setItems(items, new DialogClickListener2(onPicked, 5, languages));
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /** Shows the pair held in pairRef on the two language fields. */
    public static void updateLanguageLabels(TextView from, Ref.ObjectRef pairRef, TextView to) {
        LanguagePair pair = (LanguagePair) pairRef.element;
        from.setText("First: " + pair.first.displayName());
        to.setText("Second: " + pair.second.displayName());
    }

    private static File cacheFile(Context context, String text, Language language) {
        // nameUUIDFromBytes is deterministic, so the same language code and text always give the
        // same file name; the newline separates the code from the text in the hashed bytes.
        String name = UUID.nameUUIDFromBytes((language.code + "\n" + text).getBytes(StandardCharsets.UTF_8)) + ".mp3";
        return new File(new File(context.getCacheDir(), "tts"), name);
    }

    /** The cached audio for this text and language, or null. */
    public static File findCached(Context context, String text, Language language) {
        File file = cacheFile(context, text, language);
        // File.length() is 0 for a missing file, so both a missing file and an empty one give
        // null.
        return file.length() > 0 ? file : null;
    }

    /** Fetches the audio, stores it in the cache and drops the oldest files while the cache is too big. */
    public static File fetchAndCache(Context context, String text, Language language, Function0<byte[]> fetch) throws IOException {
        // The fetch runs before any file is touched, so if it throws, the cache is left as it was.
        byte[] audio = fetch.invoke();
        File file = cacheFile(context, text, language);
        File dir = file.getParentFile();
        // The mkdirs result is ignored; a directory that already exists is fine.
        dir.mkdirs();
        Files.write(file.toPath(), audio);
        File[] files = dir.listFiles();
        // Files are ordered by SortComparator(1), and trimming deletes from the front of that
        // order.
        Arrays.sort(files, new SortComparator(1));
        long bytes = 0;
        for (File cached : files) {
            bytes += cached.length();
        }
        int count = files.length;
        // The loop stops once both limits hold; with 42 small files, for example, it deletes the
        // first two deletable files and stops.
        for (int i = 0; i < files.length && (count > CACHE_MAX_FILES || bytes > CACHE_MAX_BYTES); i++) {
            long length = files[i].length();
            // The file just written is never deleted, even if it alone is over the byte limit; a
            // failed delete leaves both totals unchanged, so the loop moves on to the next file.
            if (!files[i].equals(file) && files[i].delete()) {
                count--;
                bytes -= length;
            }
        }
        return file;
    }
}
