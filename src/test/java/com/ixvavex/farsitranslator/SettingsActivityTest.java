package com.ixvavex.farsitranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ApiKeyStore;
import databinding.ActivityBinding;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** App start (job 1) and the settings screen (jobs 15-17), with a document tree served by KeysFolder. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    static { apistub.ApiStandIn.start(); }

    static final String AUTHORITY = "test.keys";
    /**
     * The tree's document id is "my keys", which the linking test expects the screen to show as
     * the folder name.
     */
    static final String TREE = DocumentsContract.buildTreeDocumentUri(AUTHORITY, "my keys").toString();
    /**
     * Static because Robolectric constructs KeysFolder itself, so the provider reaches the folder
     * through this field; each setUp points it at a new folder.
     */
    static File dir;

    /** A document provider whose tree "my keys" holds the files of dir. */
    public static class KeysFolder extends DocumentsProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor queryRoots(String[] projection) { return new MatrixCursor(projection); }
        @Override public Cursor queryDocument(String id, String[] projection) { return new MatrixCursor(projection); }
        /**
         * Any id counts as inside any parent, so a document Uri built under TREE passes the
         * provider's tree check whatever its id.
         */
        @Override public boolean isChildDocument(String parent, String id) { return true; }

        @Override public Cursor queryChildDocuments(String parent, String[] projection, String sortOrder) {
            MatrixCursor rows = new MatrixCursor(projection);
            // addRow needs one value per column, so this listing answers only two-column
            // projections, putting the file name in both, e.g. as document id and as display name.
            for (String name : dir.list()) rows.addRow(new Object[] {name, name});
            return rows;
        }

        @Override public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
            // The document id is taken as a file name inside dir, and the file is opened read-only
            // whatever mode is asked.
            return ParcelFileDescriptor.open(new File(dir, id), ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new folder per test, so an apikeys.json written by one test is never seen by another.
        dir = Files.createTempDirectory("keys").toFile();
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        // DocumentsProvider refuses to attach unless the provider is exported, grants Uri
        // permissions and requires MANAGE_DOCUMENTS for reading and writing, so all four are set.
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = android.Manifest.permission.MANAGE_DOCUMENTS;
        Robolectric.buildContentProvider(KeysFolder.class).create(info);
    }

    @After
    public void resetNightMode() {
        ui.ThemeMode.setNightMode(-1);
        // Runs what the reset posted to the main thread before the next test starts.
        idle();
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    static void keysFile(String json) throws Exception {
        Files.write(new File(dir, "apikeys.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most 5 s) for work of a background thread, running what it posts to the main thread. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of 50 ms, so at most 5 s; the condition is checked before each sleep,
        // so one that already holds returns without waiting.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        // Fails the test when the condition still does not hold after the last round.
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void appStartAppliesSavedNightModeAndReimportsKeys() throws Exception {
        // The three names differ in case and in an _API_KEY or _Key suffix; all are expected to
        // end up in groq_key, openrouter_key and fal_key.
        keysFile("{\"groq\":\"g1\",\"OPENROUTER_API_KEY\":\"o1\",\"Fal_Key\":\"f1\"}");
        // night_mode 2 is dark; commit writes at once, so the app start below reads both values.
        prefs().edit().putInt("night_mode", 2).putString("keys_tree_uri", TREE).commit();
        ((MultiTranslatorApp) RuntimeEnvironment.getApplication()).onCreate();
        // Only fal_key is polled; the two asserts after it expect the other keys to be stored by
        // then.
        await(() -> "f1".equals(prefs().getString("fal_key", null)));
        assertEquals("g1", prefs().getString("groq_key", null));
        assertEquals("o1", prefs().getString("openrouter_key", null));
        Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Masking keeps only the night bits of uiMode, which must say dark for a screen made after
        // the start.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, screen.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void settingsShowsSavedValuesAndSaveStoresThemAndCloses() {
        prefs().edit().putString("groq_key", "g1").putString("openrouter_key", "o1").putString("fal_key", "f1").putString("model", "m1").commit();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ActivityBinding b = screen.binding;
        assertEquals("g1|o1|f1|m1", b.groqKeyInput.getText() + "|" + b.openRouterKeyInput.getText() + "|" + b.falKeyInput.getText() + "|" + b.modelInput.getText());
        // Surrounding spaces are expected to be trimmed on save, and a blank model to fall back to
        // openai/gpt-4o-mini.
        b.groqKeyInput.setText("  g2 ");
        b.modelInput.setText(" ");
        b.saveButton.performClick();
        assertEquals("g2", prefs().getString("groq_key", null));
        assertEquals("openai/gpt-4o-mini", prefs().getString("model", null));
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void eachSwitchIsStoredAndNightAppliesAtOnce() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ActivityBinding b = screen.binding;
        // With no stored value the illustrations switch starts on.
        assertTrue(b.illustrationsSwitch.isChecked());
        b.illustrationsSwitch.setChecked(false);
        b.fastGenerationSwitch.setChecked(true);
        b.autoSpeakSwitch.setChecked(true);
        b.nightModeSwitch.setChecked(true);
        idle();
        SharedPreferences p = prefs();
        // Each default passed to getBoolean and getInt is the opposite of the expected value, so a
        // missing key fails the assert.
        assertFalse(p.getBoolean("illustrations_enabled", true));
        assertTrue(p.getBoolean("fast_generation", false) && p.getBoolean("auto_speak", false));
        assertEquals(2, p.getInt("night_mode", -1));
        // Turning night mode on is expected to recreate the open screen, so this instance is
        // already destroyed.
        assertTrue(screen.isDestroyed());
        // The screen was recreated at once; a screen made now is dark.
        Activity shown = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, shown.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    @Test
    public void defaultPairIsChosenThroughTheLanguageDialog() {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        screen.binding.languageText.performClick();
        AlertDialog pairDialog = ShadowAlertDialog.getLatestAlertDialog();
        // The pair dialog's custom view holds the first side's field at index 0 and the second
        // side's at index 1; clicking one opens a list dialog of languages.
        ViewGroup fields = (ViewGroup) shadowOf(pairDialog).getView();
        fields.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        // Picking the first language on the second side swaps the pair.
        fields.getChildAt(1).performClick();
        // Item 4 is now already the first side's language, so the sides swap: the second side ends
        // on German and the asserts expect Farsi on the first.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("Second: Deutsch (German)", ((TextView) fields.getChildAt(1)).getText().toString());
        // Only the positive button stores the pair, as language codes; the label joins both names
        // around ⇄.
        pairDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("fa", prefs().getString("default_lang_a", null));
        assertEquals("de", prefs().getString("default_lang_b", null));
        assertEquals("فارسی (Farsi)  ⇄  Deutsch (German)", screen.binding.languageText.getText().toString());
    }

    @Test
    public void linkingAFolderFillsTheKeysAndTheStatusLine() throws Exception {
        keysFile("{\"groq\":\"g1\",\"openrouter\":\"o1\",\"fal\":\"f1\"}");
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ActivityBinding b = screen.binding;
        b.keysFolderButton.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, pick.getAction());
        // A cancelled pick must leave no link stored at all, not even an empty value.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(prefs().getString("keys_tree_uri", null));
        b.keysFolderButton.performClick();
        pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(TREE)));
        // The import runs off the main thread; the status line is filled once it is done.
        await(() -> b.keysStatusText.getText().length() > 0);
        assertEquals("Loaded 3 keys from apikeys.json", b.keysStatusText.getText().toString());
        assertEquals("g1|o1|f1", b.groqKeyInput.getText() + "|" + b.openRouterKeyInput.getText() + "|" + b.falKeyInput.getText());
        assertEquals("Reading from my keys", b.keysFolderLabel.getText().toString());
        assertEquals(TREE, prefs().getString("keys_tree_uri", null));
        // The read grant on the picked tree is expected to be taken as a persisted one.
        assertEquals(TREE, screen.getContentResolver().getPersistedUriPermissions().get(0).getUri().toString());
    }

    @Test
    public void reimportFromAFolderWithoutKeysSaysSoAndForgetUnlinks() throws Exception {
        prefs().edit().putString("keys_tree_uri", TREE).commit();
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ActivityBinding b = screen.binding;
        // With a stored link the button re-imports at once instead of opening the picker.
        assertEquals("Re-import now", b.keysFolderButton.getText().toString());
        b.keysFolderButton.performClick();
        await(() -> b.keysStatusText.getText().length() > 0);
        assertEquals("No apikeys.json in the linked folder.", b.keysStatusText.getText().toString());
        b.keysFolderActionButton.performClick();
        // Forgetting stores an empty string rather than removing the key, and the screen returns
        // to its unlinked state.
        assertEquals("", prefs().getString("keys_tree_uri", null));
        assertEquals("Link keys folder…", b.keysFolderButton.getText().toString());
        assertEquals(View.GONE, b.keysStatusText.getVisibility());
        assertEquals(View.GONE, b.keysFolderActionButton.getVisibility());
    }

    @Test
    public void keysFileRules() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With no linked folder loadKeys returns null, not a message.
        assertNull(ApiKeyStore.loadKeys(app));
        prefs().edit().putString("keys_tree_uri", TREE).commit();
        // A key for another service and a blank Groq value both count as no key.
        keysFile("{\"openai\":\"x\",\"groq\":\" \"}");
        assertEquals("apikeys.json holds no Groq, OpenRouter or fal key.", ApiKeyStore.loadKeys(app));
        keysFile("{\"GROQ_API_KEY\":\" g9 \"}");
        // One key gives the singular "key", and the value is stored trimmed.
        assertEquals("Loaded 1 key from apikeys.json", ApiKeyStore.loadKeys(app));
        assertEquals("g9", prefs().getString("groq_key", null));
        keysFile("not json");
        // Unparsable content is reported as a message with this prefix rather than thrown.
        assertTrue(ApiKeyStore.loadKeys(app).startsWith("Could not read apikeys.json: "));
    }
}
