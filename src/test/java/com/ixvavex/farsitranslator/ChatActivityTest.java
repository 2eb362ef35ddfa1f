/*
 * Drives ChatActivity under Robolectric through its views. Each test first saves both API keys to
 * the settings prefs and stores a single conversation, c, titled Trip with an English-Farsi pair,
 * then builds the activity for that id and acts on its ChatBinding. Results of network work arrive
 * later, so tests poll with await, which sleeps and drains the main looper until a condition
 * holds. Requests go to apistub.ApiStandIn, started once before any test, and the expected
 * translations, transcriptions and summary are its replies.
 */
package com.ixvavex.farsitranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.speech.ChatMessage;
import app.speech.Conversation;
import app.speech.ConversationStore;
import app.speech.Language;
import databinding.ChatBinding;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    static {
        apistub.ApiStandIn.start();
    }

    /**
     * Shown whenever recording is tried without both keys. Typed text needs only the OpenRouter
     * key, which has its own message.
     */
    private static final String NO_KEYS = "Add your Groq and OpenRouter API keys in Settings first.";
    private ChatActivity activity;
    private ChatBinding b;

    /**
     * setup() takes the activity through create, start and resume before the test touches it. The
     * conversation_id extra must match the id of the stored conversation.
     */
    private void start(String openRouterKey, String groqKey, ChatMessage... messages) {
        var app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("settings", 0).edit().putString("openrouter_key", openRouterKey).putString("groq_key", groqKey).commit();
        ConversationStore.INSTANCE.saveConversations(app, new ArrayList<>(List.of(new Conversation("c", 0L, "Trip", false,
                Language.ENGLISH, Language.FARSI, new ArrayList<>(List.of(messages))))));
        activity = Robolectric.buildActivity(ChatActivity.class, new Intent(app, ChatActivity.class).putExtra("conversation_id", "c"))
                .setup().get();
        b = activity.binding;
    }

    private Conversation stored() {
        return ConversationStore.INSTANCE.findConversation(activity, "c");
    }

    /**
     * Reads the first stored message fresh from the store each time, so it needs at least one
     * saved message.
     */
    private ChatMessage saved() {
        return (ChatMessage) stored().messages.get(0);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("settings", 0);
    }

    /**
     * Walks the row layout: the row is a child of messageList, side 0 (left) or 1 (right) is a
     * container within it, and that container's first child is the bubble text.
     */
    private TextView bubble(int row, int side) {
        return (TextView) ((ViewGroup) ((ViewGroup) b.messageList.getChildAt(row)).getChildAt(side)).getChildAt(0);
    }

    private String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Polls up to 200 times at 25 ms, about 5 seconds in all, idling the main looper each time so
     * that posted results get applied. It then fails if the condition is still false.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Clicks the button, then idles the main looper so the click's effects have run before the
     * test asserts.
     */
    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next started activity's class name, and throws a NullPointerException if none was
     * started.
     */
    private String started() {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensWithTitlePairAndBothSidesOfEachBubble() {
        start("", "", new ChatMessage("Good morning", Language.ENGLISH, "[fa] صبح بخیر", Language.FARSI, 1L, true, new ArrayList<>(), new ArrayList<>()),
                new ChatMessage("سلام", Language.FARSI, "Hello", Language.ENGLISH, 2L, false, new ArrayList<>(), new ArrayList<>()));
        assertEquals("Trip", text(b.title));
        assertEquals("English ⇄ فارسی (Farsi)", text(b.pairChip));
        // The left side shows the original when originalOnLeft is true. For the Farsi message,
        // where it is false, the translation Hello is on the left and the original on the right.
        assertEquals("Good morning", text(bubble(0, 0)));
        assertEquals("[fa] صبح بخیر", text(bubble(0, 1)));
        assertEquals("Hello", text(bubble(1, 0)));
        assertEquals("سلام", text(bubble(1, 1)));
        // Farsi text is laid out right to left.
        assertEquals(View.TEXT_DIRECTION_RTL, bubble(1, 1).getTextDirection());
    }

    @Test
    public void sendButtonTranslatesAndStoresTypedText() throws InterruptedException {
        start("or-key", "");
        b.input.setText("Good morning");
        // With text in the input the mic button acts as Send, and it reverts to Record as soon as
        // the send starts.
        assertEquals("Send", b.micButton.getContentDescription());
        b.micButton.performClick();
        assertEquals("Record", b.micButton.getContentDescription());
        assertEquals("Translating…", text(b.status));
        // Until the reply arrives, the translation side shows a placeholder.
        assertEquals("…", text(bubble(0, 1)));
        await(() -> text(b.status).isEmpty());
        assertEquals("[fa] Good morning", text(bubble(0, 1)));
        ChatMessage saved = saved();
        assertEquals("Good morning", saved.text);
        assertEquals(Language.ENGLISH, saved.language);
        assertEquals("[fa] Good morning", saved.translatedText);
    }

    @Test
    public void keyboardSendFailureRemovesBubbleAndShowsError() throws InterruptedException {
        // A key containing a non-ASCII character makes the request fail with an error whose text
        // includes "Unexpected char".
        start("kéy", "");
        b.input.setText("Hello");
        b.input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The pending bubble appears at once. On failure it is removed, and nothing is kept in
        // memory or in the store.
        assertEquals(1, b.messageList.getChildCount());
        await(() -> text(b.status).startsWith("Error: "));
        assertTrue(text(b.status), text(b.status).contains("Unexpected char"));
        assertEquals(0, b.messageList.getChildCount());
        assertTrue(activity.messages.isEmpty() && stored().messages.isEmpty());
    }

    @Test
    public void missingKeysToastAndOpenSettings() {
        start("", "");
        // With an empty input the button means record, which needs both keys.
        b.micButton.performClick();
        assertEquals(NO_KEYS, ShadowToast.getTextOfLatestToast());
        assertEquals(SettingsActivity.class.getName(), started());
        b.input.setText("Hi");
        b.micButton.performClick();
        // With text in the input, only the OpenRouter key is asked for.
        assertEquals("Add your OpenRouter API key in Settings first.", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingsActivity.class.getName(), started());
        prefs().edit().putString("openrouter_key", "or-key").commit();
        // Even with the permission granted and the OpenRouter key set, recording without the Groq
        // key is refused and nothing starts.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        b.input.setText("");
        b.micButton.performClick();
        assertEquals(NO_KEYS, ShadowToast.getTextOfLatestToast());
        assertEquals(SettingsActivity.class.getName(), started());
        assertFalse(activity.recording);
        assertTrue(activity.messages.isEmpty());
    }

    /**
     * Lists the recording files in the cache dir, and say() writes into the first one.
     */
    private File[] recordings() {
        return activity.getCacheDir().listFiles((dir, name) -> name.startsWith("recording_"));
    }

    /**
     * First tap starts recording and second tap stops it. In between, the recording file's content
     * is replaced with the given text, which then comes back as the transcription.
     */
    private void say(String speech) throws Exception {
        b.micButton.performClick();
        assertTrue(activity.recording);
        Files.writeString(recordings()[0].toPath(), speech);
        b.micButton.performClick();
        assertEquals("Transcribing…", text(b.status));
    }

    @Test
    public void recordedSpeechIsTranscribedAndAddedFillerIsNot() throws Exception {
        start("or-key", "groq-key");
        // Without RECORD_AUDIO the first tap only requests the permission, and nothing records.
        b.micButton.performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        int before = apistub.ApiStandIn.requests("/openai/v1/audio/transcriptions");
        say("Hello there");
        await(() -> text(b.status).isEmpty());
        // Exactly one transcription request is made for the recording.
        assertEquals(before + 1, apistub.ApiStandIn.requests("/openai/v1/audio/transcriptions"));
        assertEquals("Hello there", saved().text);
        assertEquals("[fa] Hello there", saved().translatedText);
        assertEquals("[fa] Hello there", text(bubble(0, 1)));
        // Speech that is only filler adds no message: the status says nothing was caught, the
        // recording file is gone, and the message count stays at one.
        say("Um, uh... hmm");
        await(() -> text(b.status).equals("Didn't catch any speech — try again.") && recordings().length == 0);
        assertEquals(1, activity.messages.size());
    }

    @Test
    public void headerTogglesAutoReadRenamesOpensSettingsAndCloses() {
        start("", "");
        // Toggling writes auto_speak to the settings prefs and updates the button's description.
        b.autoSpeakButton.performClick();
        assertTrue(prefs().getBoolean("auto_speak", false));
        assertEquals("Auto-read on", b.autoSpeakButton.getContentDescription());
        b.renameButton.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        assertEquals("Trip", text(name));
        // Spaces around the new name are trimmed before it is stored and shown.
        name.setText(" Plans ");
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Plans", stored().title);
        assertEquals("Plans", text(b.title));
        b.settingsButton.performClick();
        assertEquals(SettingsActivity.class.getName(), started());
        b.closeButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deleteOnlyAfterConfirming() {
        start("", "");
        b.deleteButton.performClick();
        // Cancelling keeps both the conversation and the screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(stored() == null || activity.isFinishing());
        b.deleteButton.performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertNull(stored());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void summarizeShowsSummaryWithCopy() throws InterruptedException {
        start("or-key", "", new ChatMessage("Good morning", Language.ENGLISH, "[fa] Good morning", Language.FARSI, 1L, true, new ArrayList<>(), new ArrayList<>()));
        b.summarizeButton.performClick();
        assertEquals("Summarizing…", text(b.status));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Worked example: the messages go out as language-labelled lines, "English: Good morning"
        // and "Farsi: [fa] Good morning". That makes 2 lines and 7 words, and the summary quotes
        // their beginning joined by a space.
        String summary = "Summary: 2 line(s), 7 word(s), beginning \"English: Good morning Farsi: [fa] Good morning\".";
        assertEquals("Summary", shadowOf(dialog).getTitle().toString());
        assertEquals(summary, shadowOf(dialog).getMessage().toString());
        // The status clears once the dialog is shown.
        assertEquals("", text(b.status));
        // The neutral button copies the summary to the clipboard.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(summary, activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void chipTapSwapsPairLongPressPicksAndMakesDefault() {
        start("", "");
        // A tap swaps langA and langB and saves the swap to the store.
        b.pairChip.performClick();
        assertEquals("فارسی (Farsi) ⇄ English", text(b.pairChip));
        assertEquals(Language.FARSI, stored().langA);
        b.pairChip.performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup box = (ViewGroup) shadowOf(dialog).getView();
        // Child 1 of the dialog's box opens a language list, and picking an item by GERMAN's
        // ordinal relies on that list following enum order. The checkbox at child 2 makes the pair
        // the default.
        box.getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Language.GERMAN.ordinal());
        ((CheckBox) box.getChildAt(2)).setChecked(true);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("فارسی (Farsi) ⇄ Deutsch (German)", text(b.pairChip));
        assertEquals(Language.GERMAN, stored().langB);
        // Defaults are saved as language codes, fa and de.
        assertEquals("fa", prefs().getString("default_lang_a", null));
        assertEquals("de", prefs().getString("default_lang_b", null));
    }

    @Test
    public void tagReplacesSelectionAtCaret() {
        start("", "");
        b.input.setText("Hello world");
        // The selection from 11 back to 6 covers "world", with the caret at the start. The tag
        // replaces it, and the caret lands after the tag: 6 plus the 8 characters of "[laughs]"
        // gives 14.
        b.input.setSelection(11, 6);
        b.tagRow.getChildAt(0).performClick();
        assertEquals("Hello [laughs]", text(b.input));
        assertEquals(14, b.input.getSelectionStart());
    }
}
