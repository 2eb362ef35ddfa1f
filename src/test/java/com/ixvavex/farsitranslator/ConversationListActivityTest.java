/*
 * Robolectric tests of ConversationListActivity, the screen listing saved conversations. Each test
 * seeds ConversationStore through start, then reads rows of conversation_list by display index and
 * view id, and compares them with what stored() reloads from disk. Display order puts pinned
 * conversations first, while the stored order is left as it was. A conversation whose title is
 * null or blank is shown by its formatted creation time. The tests cover creating, opening,
 * renaming, summarizing, deleting and pinning conversations, and opening settings.
 */
package com.ixvavex.farsitranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import app.speech.ChatMessage;
import app.speech.Conversation;
import app.speech.ConversationStore;
import app.speech.Language;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConversationListActivityTest {
    static {
        // Started at class load so the summarize requests have an endpoint to count against.
        apistub.ApiStandIn.start();
    }

    /**
     * Kept so a test can pause and resume the activity to check that the list reloads.
     */
    private ActivityController<ConversationListActivity> controller;
    private ConversationListActivity activity;

    /**
     * Every conversation gets the same fixed creation time, with GregorianCalendar months counted
     * from 0, so the date shown as a title is predictable. Each text becomes an English message
     * with a "[fa] "-prefixed Farsi translation.
     */
    private static Conversation conv(String id, String title, boolean pinned, String... texts) {
        List<ChatMessage> messages = new ArrayList<>();
        for (String t : texts) {
            messages.add(new ChatMessage(t, Language.ENGLISH, "[fa] " + t, Language.FARSI, 1L, true, new ArrayList<>(), new ArrayList<>()));
        }
        return new Conversation(id, new GregorianCalendar(2024, 0, 2, 15, 4).getTimeInMillis(), title, pinned,
                Language.ENGLISH, Language.FARSI, messages);
    }

    /**
     * buildActivity only constructs the activity; the lifecycle starts at setup, so the seed is
     * saved before the activity first reads the store.
     */
    private void start(Conversation... seed) {
        controller = Robolectric.buildActivity(ConversationListActivity.class);
        ConversationStore.INSTANCE.saveConversations(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(seed)));
        activity = controller.setup().get();
    }

    /**
     * The index is the row's position on screen, which can differ from the stored position once
     * pinning reorders the rows.
     */
    private View row(int i, int id) {
        return ((ViewGroup) activity.findViewById(R.id.conversation_list)).getChildAt(i).findViewById(id);
    }

    private String text(int i, int id) {
        return ((TextView) row(i, id)).getText().toString();
    }

    private List<Conversation> stored() {
        return ConversationStore.INSTANCE.loadConversations(activity);
    }

    private int rows() {
        return ((ViewGroup) activity.findViewById(R.id.conversation_list)).getChildCount();
    }

    /**
     * commit writes synchronously, so the next click already sees the value.
     */
    private void setting(String key, String value) {
        activity.getSharedPreferences("settings", 0).edit().putString(key, value).commit();
    }

    @Test
    public void rowsShowTitleOrDateAndLastMessagePinnedFirstAndRefreshOnReturn() {
        // b is pinned, so it is shown first even though it is stored second. With no title it
        // shows the date, and with no messages it shows "New conversation". c's title is only a
        // space, so it also falls back to the date. Deleting b outside the activity appears only
        // after pause and resume reload the list.
        start(conv("a", "Trip", false, "Hi", "Bye"), conv("b", null, true), conv("c", " ", false, "Yes"));
        assertEquals(3, rows());
        assertEquals("Jan 2, 2024 · 3:04 PM", text(0, R.id.conversation_title));
        assertEquals("New conversation", text(0, R.id.last_message));
        assertEquals("Trip", text(1, R.id.conversation_title));
        assertEquals("Bye", text(1, R.id.last_message));
        assertEquals("Jan 2, 2024 · 3:04 PM", text(2, R.id.conversation_title));
        ConversationStore.INSTANCE.deleteConversation(activity, "b");
        controller.pause().resume();
        assertEquals(2, rows());
        assertEquals("Trip", text(0, R.id.conversation_title));
    }

    @Test
    public void newConversationStoresDefaultLanguagesAndOpensItsChat() {
        start(conv("a", "Old", false));
        // One default is given as a code and one as a name, and both resolve to a Language. The
        // new conversation is stored ahead of the old one, which is why get(0) finds it, and its
        // id is passed to ChatActivity.
        setting("default_lang_a", "de");
        setting("default_lang_b", "French");
        activity.findViewById(R.id.new_conversation_button).performClick();
        Conversation created = stored().get(0);
        assertEquals(2, stored().size());
        assertEquals(Language.GERMAN, created.langA);
        assertEquals(Language.FRENCH, created.langB);
        assertTrue(created.messages.isEmpty());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(created.id, intent.getStringExtra("conversation_id"));
    }

    @Test
    public void settingsButtonOpensSettings() {
        start();
        activity.findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openRowStartsChatWithItsId() {
        // Pinned b sorts to row 0, so row 1 is a, and the intent carries a's id.
        start(conv("a", "A", false), conv("b", "B", true));
        row(1, R.id.open_button).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a", intent.getStringExtra("conversation_id"));
    }

    /**
     * Idling after the click lets the work the dialog posts to the main looper run before
     * assertions.
     */
    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void rename(String name) {
        row(0, R.id.rename_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(name);
        press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void renameStoresTrimmedNameAndBlankClearsTitle() {
        start(conv("a", "Trip", false));
        row(0, R.id.rename_button).performClick();
        assertEquals("Trip", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        rename("  Plans ");
        assertEquals("Plans", stored().get(0).title);
        assertEquals("Plans", text(0, R.id.conversation_title));
        rename("   ");
        assertNull(stored().get(0).title);
        assertEquals("Jan 2, 2024 · 3:04 PM", text(0, R.id.conversation_title));
    }

    @Test
    public void summarizeShowsStandInSummaryWithCopy() throws InterruptedException {
        // The toast appears at once; the loop waits up to 200 × 50 ms for the reply dialog.
        start(conv("a", "Trip", false, "Good morning", "Thanks"));
        setting("openrouter_key", "or-key");
        int before = apistub.ApiStandIn.requests("/api/v1/chat/completions");
        row(0, R.id.summarize_button).performClick();
        assertEquals("Summarizing…", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Two messages give four transcript lines, one English and one Farsi each. Word count:
        // "English: Good morning" 3 + "Farsi: [fa] Good morning" 4 + "English: Thanks" 2 + "Farsi:
        // [fa] Thanks" 3 = 12.
        String summary = "Summary: 4 line(s), 12 word(s), beginning \"English: Good morning Farsi: [fa] Good morning English:\".";
        assertEquals("Summary", shadowOf(dialog).getTitle().toString());
        assertEquals(summary, shadowOf(dialog).getMessage().toString());
        assertEquals(before + 1, apistub.ApiStandIn.requests("/api/v1/chat/completions"));
        // The neutral button copies the summary and confirms with a "Copied" toast.
        press(dialog, AlertDialog.BUTTON_NEUTRAL);
        assertEquals(summary, activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void summarizeRefusesEmptyConversationThenMissingKey() {
        // The empty-conversation check is tried with a valid key present, and the key check is
        // tried with a non-empty conversation, so each refusal is caught on its own. A
        // whitespace-only key counts as missing. Neither click sends a request or opens a dialog.
        start(conv("a", "Empty", false), conv("b", "Full", false, "Hello"));
        int before = apistub.ApiStandIn.requests("/api/v1/chat/completions");
        setting("openrouter_key", "or-key");
        row(0, R.id.summarize_button).performClick();
        assertEquals("Nothing to summarize yet.", ShadowToast.getTextOfLatestToast());
        setting("openrouter_key", "  ");
        row(1, R.id.summarize_button).performClick();
        assertEquals("Add your OpenRouter API key in Settings first.", ShadowToast.getTextOfLatestToast());
        assertEquals(before, apistub.ApiStandIn.requests("/api/v1/chat/completions"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void deleteRemovesOnlyAfterConfirming() {
        // Nothing is removed until the confirmation's positive button is pressed.
        start(conv("a", "A", false), conv("b", "B", false));
        row(1, R.id.delete_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This can't be undone.", shadowOf(dialog).getMessage().toString());
        assertEquals(2, stored().size());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of("a"), stored().stream().map(c -> c.id).toList());
        assertEquals(1, rows());
    }

    @Test
    public void pinMovesRowFirstAndTintsItUnpinRestoresOrder() {
        // Pinning b moves it to row 0 and tints its pin button with the accent colour, while its
        // stored position stays at 1; unpinning restores A to row 0 and tints b's button muted.
        start(conv("a", "A", false), conv("b", "B", false));
        row(1, R.id.pin_button).performClick();
        assertTrue(stored().get(1).pinned);
        assertEquals("B", text(0, R.id.conversation_title));
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.accent), PorterDuff.Mode.SRC_ATOP),
                ((ImageButton) row(0, R.id.pin_button)).getColorFilter());
        row(0, R.id.pin_button).performClick();
        assertEquals(false, stored().get(1).pinned);
        assertEquals("A", text(0, R.id.conversation_title));
        assertEquals(new PorterDuffColorFilter(activity.getColor(R.color.muted), PorterDuff.Mode.SRC_ATOP),
                ((ImageButton) row(1, R.id.pin_button)).getColorFilter());
    }
}
