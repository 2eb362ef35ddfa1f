/*
 * Robolectric tests that drive ChatActivity over one stored conversation, "c", which holds a
 * single English-to-Farsi message, and check bubble editing, re-recording, word taps, the
 * text-selection menu, explanations and illustrations. Each test first calls start, which writes
 * settings and the conversation to disk before the activity is built. The tests then reach into
 * the message row's view tree through side, body and shown. They wait for background replies with
 * waitFor, which sleeps and drains the main looper. Request counts from ApiStandIn are read before
 * an action, so a test can assert exactly how many network calls the action cost.
 */
package com.ixvavex.farsitranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import apistub.ApiStandIn;
import app.speech.ChatMessage;
import app.speech.Conversation;
import app.speech.ConversationStore;
import app.speech.Illustration;
import app.speech.Language;
import app.speech.WordClickSpan;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Chat jobs 11-14: editing bubbles, word taps, the selection menu, explanations and illustrations. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatWordsTest {
    static { ApiStandIn.start(); }

    /**
     * Endpoint paths passed to ApiStandIn.requests; in these tests CHAT carries translations and
     * explanations, and FLUX carries picture generation.
     */
    static final String CHAT = "/api/v1/chat/completions", FLUX = "/fal-ai/flux";
    /**
     * Set by start; every helper below reads from it, so start must run first in each test.
     */
    ChatActivity activity;

    /**
     * Keys and the fast_generation flag are committed synchronously so they are on disk when
     * ChatActivity reads them during setup; with fast set, a word tap skips the word dialog and
     * goes straight to a picture, as fastTapAddsPicture... shows.
     */
    void start(String text, boolean fast) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().putString("openrouter_key", "or-key").putString("fal_key", "fal-key")
                .putString("groq_key", "groq-key").putBoolean("fast_generation", fast).commit();
        // The stored translation is always "[fa] " plus the text, which is the same form the
        // assertions expect back after a retranslation; the two empty lists leave both sides
        // without illustrations.
        ChatMessage m = new ChatMessage(text, Language.ENGLISH, "[fa] " + text, Language.FARSI, 1L, true, new ArrayList<>(), new ArrayList<>());
        ConversationStore.INSTANCE.saveConversations(app, new ArrayList<>(List.of(
                new Conversation("c", 1L, null, false, Language.ENGLISH, Language.FARSI, new ArrayList<>(List.of(m))))));
        activity = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("conversation_id", "c"))
                .setup().get();
    }

    /**
     * The message list's first child is the row for the only message; child 0 of that row is the
     * original side and child 1 is the translated side.
     */
    ViewGroup side(boolean original) {
        return (ViewGroup) ((ViewGroup) activity.binding.messageList.getChildAt(0)).getChildAt(original ? 0 : 1);
    }

    TextView body(boolean original) {
        return (TextView) side(original).getChildAt(0);
    }

    /**
     * Child 2 of a side exists only while that side has an illustration (a bare side has two
     * children); its first child's first child is the first illustration's view, which is a
     * TextView showing "…" or an emoji, or an ImageView once a picture has loaded.
     */
    View shown(boolean original) {
        return ((ViewGroup) ((ViewGroup) side(original).getChildAt(2)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Span values keep trailing punctuation, so callers pass "pears." rather than "pears"; every
     * span whose value matches is clicked, as a user's tap would.
     */
    void tap(String word) {
        Spanned text = (Spanned) body(true).getText();
        for (WordClickSpan span : text.getSpans(0, text.length(), WordClickSpan.class)) {
            if (span.matcher.getValue().equals(word)) span.onClick(body(true));
        }
    }

    /**
     * Re-reads the conversation from ConversationStore, so assertions check what was persisted
     * rather than only what is on screen.
     */
    ChatMessage stored() {
        return (ChatMessage) ConversationStore.INSTANCE.findConversation(activity, "c").messages.get(0);
    }

    /**
     * Returns null when no dialog has been shown yet in the test, which the assertNull checks rely
     * on.
     */
    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Polls up to 300 times with a 20 ms sleep, roughly 6 seconds, and idles the main looper each
     * round so results posted from worker threads get delivered; the final assert fails the test
     * if the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Tapping a side opens an action list whose item 0 is Edit; the edit dialog's view is the
     * EditText, which must be prefilled with was before the new text is confirmed.
     */
    void edit(boolean original, String was, String text) {
        side(original).performClick();
        shadowOf(dialog()).clickOnItem(0);
        EditText input = (EditText) shadowOf(dialog()).getView();
        assertEquals(was, input.getText().toString());
        input.setText(text);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void correctSpellingRetranslatesOriginalAndSavesTranslationAsTyped() throws Exception {
        start("I like aples.", false);
        int before = ApiStandIn.requests(CHAT);
        edit(true, "I like aples.", "I like apples. ");
        waitFor(() -> body(false).getText().toString().equals("[fa] I like apples."));
        assertEquals("", activity.binding.status.getText().toString());
        assertEquals("I like apples.", stored().text);
        assertEquals("[fa] I like apples.", stored().translatedText);
        edit(false, "[fa] I like apples.", " من سیب دوست دارم ");
        assertEquals("من سیب دوست دارم", stored().translatedText);
        assertEquals("من سیب دوست دارم", body(false).getText().toString());
        assertEquals("I like apples.", stored().text);
        assertEquals(before + 1, ApiStandIn.requests(CHAT));
    }

    @Test
    public void reRecordReplacesTheBubbleWithTheNewSpeechTranslated() throws Exception {
        // RECORD_AUDIO is granted so that item 1, re-record, actually starts recording. The test
        // writes words into the recording_ cache file and expects exactly those words back as the
        // new original. The second mic click ends recording, the bubble is replaced rather than
        // added, and the file is deleted.
        start("I like aples.", false);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        side(true).performClick();
        shadowOf(dialog()).clickOnItem(1);
        assertTrue(activity.recording);
        File[] files = activity.getCacheDir().listFiles((dir, name) -> name.startsWith("recording_"));
        Files.writeString(files[0].toPath(), "Pears are sweet.");
        activity.binding.micButton.performClick();
        waitFor(() -> body(true).getText().toString().equals("Pears are sweet."));
        assertEquals("[fa] Pears are sweet.", body(false).getText().toString());
        assertEquals("Pears are sweet.", stored().text);
        assertEquals("[fa] Pears are sweet.", stored().translatedText);
        assertEquals(1, activity.messages.size());
        assertEquals("", activity.binding.status.getText().toString());
        assertFalse(files[0].exists());
    }

    @Test
    public void wordTapExplainsInContextToggleSwitchesLanguageCopiesAndReopensFromCache() throws Exception {
        // Tapping "pears." titles the word dialog with the word quoted and without its period.
        // Item 0 opens the explanation, whose view holds the caption at child 0, the language
        // toggle at child 1 and the text at child 3. The first explanation uses the other
        // language, Farsi. Toggling saves explain_in_phrase_language and costs a second request.
        // Reopening the same word afterwards costs no request, because the count stays at before +
        // 2.
        start("I like pears. They are sweet.", false);
        int before = ApiStandIn.requests(CHAT);
        tap("pears.");
        assertEquals("\"pears\"", shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(0);
        AlertDialog explain = dialog();
        ViewGroup box = (ViewGroup) shadowOf(explain).getView();
        TextView caption = (TextView) box.getChildAt(0), toggle = (TextView) box.getChildAt(1), body = (TextView) box.getChildAt(3);
        assertEquals("English · explained in فارسی (Farsi)", caption.getText().toString());
        waitFor(() -> body.length() > 0);
        assertEquals("Meaning: \"pears\" (1 word(s)), as used in \"I like pears.\", explained in Farsi.\n"
                + "Example: I like pears. — (Farsi) I like pears.", body.getText().toString());
        toggle.performClick();
        assertEquals("English · explained in English", caption.getText().toString());
        assertTrue(activity.getSharedPreferences("settings", 0).getBoolean("explain_in_phrase_language", false));
        waitFor(() -> body.getText().toString().contains("explained in English."));
        explain.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(body.getText().toString(), activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals(before + 2, ApiStandIn.requests(CHAT));
        tap("pears.");
        shadowOf(dialog()).clickOnItem(0);
        assertEquals(body.getText().toString(), ((TextView) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(3)).getText().toString());
        assertEquals(before + 2, ApiStandIn.requests(CHAT));
    }

    @Test
    public void selectionMenuOffersIllustrateAndExplainAndAddsStoredEmoji() throws Exception {
        start("I like pears. They are sweet.", false);
        // A Copy item is added first so the test can see what the callback does to existing items:
        // afterwards exactly two remain, Illustrate then Explain, and their ids are 1 and 2.
        Menu menu = new RoboMenu(activity);
        menu.add(0, android.R.id.copy, 0, "Copy");
        ActionMode.Callback original = body(true).getCustomSelectionActionModeCallback();
        original.onCreateActionMode(null, menu);
        assertEquals(2, menu.size());
        assertEquals("🖼 Illustrate", menu.getItem(0).getTitle().toString());
        assertEquals("💡 Explain", menu.getItem(1).getTitle().toString());
        // A collapsed selection at 14..14 selects nothing, so Explain opens no dialog.
        Selection.setSelection((Spannable) body(true).getText(), 14, 14);
        original.onActionItemClicked(null, menu.findItem(2));
        assertNull(dialog());
        Selection.setSelection((Spannable) body(true).getText(), 23, 14);
        original.onActionItemClicked(null, menu.findItem(2));
        assertEquals("They are", shadowOf(dialog()).getTitle().toString());
        TextView explained = (TextView) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(3);
        waitFor(() -> explained.getText().toString().contains("as used in \"They are sweet.\""));

        TextView translation = body(false);
        // The translation has a 5-character "[fa] " prefix, so original 23..28 ("sweet") shifts to
        // 28..33. Item 1 of the illustrate dialog asks for an emoji, which shows "…" until it
        // arrives and is then stored in translatedIllustrations.
        Selection.setSelection((Spannable) translation.getText(), 28, 33);
        translation.getCustomSelectionActionModeCallback().onActionItemClicked(null, menu.findItem(1));
        assertEquals("Illustrate \"sweet\"", shadowOf(dialog()).getTitle().toString());
        shadowOf(dialog()).clickOnItem(1);
        assertEquals("…", ((TextView) shown(false)).getText().toString());
        waitFor(() -> !((TextView) shown(false)).getText().toString().equals("…"));
        String emoji = ((Illustration) stored().translatedIllustrations.get(0)).emoji;
        assertEquals(1, stored().translatedIllustrations.size());
        assertEquals(2, emoji.length());
        assertEquals(emoji, ((TextView) shown(false)).getText().toString());
    }

    @Test
    public void fastTapAddsPictureWhoseDialogSharesRegeneratesAndDeletes() throws Exception {
        // With fast generation on, a tap opens no dialog. The stored word drops the period, and
        // one FLUX request yields the picture.
        start("I like pears.", true);
        int before = ApiStandIn.requests(FLUX);
        tap("pears.");
        assertNull(dialog());
        assertEquals("…", ((TextView) shown(true)).getText().toString());
        waitFor(() -> stored().originalIllustrations.size() == 1 && shown(true) instanceof ImageView);
        Illustration picture = (Illustration) stored().originalIllustrations.get(0);
        assertEquals("pears", picture.word);
        assertTrue(picture.imageUrl.startsWith("https://fal.media/files/img-"));
        assertEquals(before + 1, ApiStandIn.requests(FLUX));

        // The picture dialog holds the image at child 0 and an action row at child 1: share,
        // regenerate and delete, in that order. Share starts a chooser whose EXTRA_INTENT is an
        // image/png ACTION_SEND. Its stream is a FileProvider URI under shared_images, with the
        // generated file name stripped before the comparison.
        shown(true).performClick();
        ViewGroup box = (ViewGroup) shadowOf(dialog()).getView();
        waitFor(() -> ((ImageView) box.getChildAt(0)).getDrawable() != null);
        ViewGroup actions = (ViewGroup) box.getChildAt(1);
        actions.getChildAt(0).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.ixvavex.farsitranslator.fileprovider/shared_images/", uri.toString().replaceFirst("[^/]+\\.png$", ""));
        try (InputStream png = activity.getContentResolver().openInputStream(uri)) {
            assertEquals(64, BitmapFactory.decodeStream(png).getWidth());
        }

        // Regenerate prefills the stored prompt; confirming replaces the one illustration in place
        // with a new URL and costs a second FLUX request.
        actions.getChildAt(1).performClick();
        EditText prompt = (EditText) shadowOf(dialog()).getView();
        assertEquals(picture.prompt, prompt.getText().toString());
        prompt.setText("Two green pears");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((Illustration) stored().originalIllustrations.get(0)).prompt.equals("Two green pears")
                && shown(true) instanceof ImageView);
        assertEquals(1, stored().originalIllustrations.size());
        assertFalse(((Illustration) stored().originalIllustrations.get(0)).imageUrl.equals(picture.imageUrl));

        // Delete empties the list and the side drops back to its two base children; no further
        // FLUX request is made.
        shown(true).performClick();
        ((ViewGroup) ((ViewGroup) shadowOf(dialog()).getView()).getChildAt(1)).getChildAt(2).performClick();
        assertTrue(stored().originalIllustrations.isEmpty());
        assertEquals(2, side(true).getChildCount());
        assertEquals(before + 2, ApiStandIn.requests(FLUX));
    }

    @Test
    public void blankPicturePromptAddsNothing() {
        // Word-dialog item 1 opens the picture prompt with a generated default; a whitespace-only
        // prompt stores nothing, leaves the side with two children and sends no FLUX request.
        start("I like pears.", false);
        int before = ApiStandIn.requests(FLUX);
        tap("pears.");
        shadowOf(dialog()).clickOnItem(1);
        EditText prompt = (EditText) shadowOf(dialog()).getView();
        assertTrue(prompt.getText().toString().startsWith("A simple, clear picture of pears."));
        prompt.setText("   ");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.messages.get(0).originalIllustrations.isEmpty());
        assertEquals(2, side(true).getChildCount());
        assertEquals(before, ApiStandIn.requests(FLUX));
    }
}
