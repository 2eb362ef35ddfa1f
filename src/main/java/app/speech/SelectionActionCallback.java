/*
 * Replaces the text-selection menu of a chat message with Illustrate (id 1) and Explain (id 2)
 * actions. On a click it reads the current selection from textView, clamps and orders its ends,
 * and trims the selected text. Explain passes that text, the message's language and the
 * surrounding sentence to the activity's explain dialog. Illustrate opens a two-choice dialog
 * whose choices go to SaveTextDialogListener along with the message index and original flag. Every
 * handled click ends the action mode, even when the selection turns out empty.
 */
package app.speech;

import android.app.AlertDialog;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class SelectionActionCallback implements ActionMode.Callback {
    public final ChatActivity activity;
    public final TextView textView;
    public final Language language;
    public final int index;
    public final boolean original;

    public SelectionActionCallback(ChatActivity activity, TextView textView, Language language, int index, boolean original) {
        this.activity = activity;
        this.textView = textView;
        this.language = language;
        this.index = index;
        this.original = original;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        // Ids other than the two added in onCreateActionMode are reported as unhandled.
        if (itemId != 1 && itemId != 2) {
            return false;
        }
        TextView textView = this.textView;
        String text = textView.getText().toString();
        // Both ends are clamped into 0..length and then ordered, because the selection start can
        // come after the end. For text hello world with start 8 and end 2, the slice is 2..8,
        // which gives llo wo.
        int start = RangesKt.coerceIn(textView.getSelectionStart(), 0, text.length());
        int end = RangesKt.coerceIn(textView.getSelectionEnd(), 0, text.length());
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        if (min < max) {
            String selected = text.substring(min, max);
            Intrinsics.checkNotNullExpressionValue(selected, "substring(...)");
            String trimmed = StringsKt.trim((CharSequence) selected).toString();
            // A selection of only whitespace skips both actions but still finishes the mode below.
            if (trimmed.length() > 0) {
                ChatActivity activity = this.activity;
                if (itemId == 2) {
                    String sentenceAround = ChatActivity.sentenceAround(activity, text, min, max);
                    activity.showExplainDialog(trimmed, this.language, sentenceAround);
                } else {
                    String term = StringsKt.trim((CharSequence) trimmed).toString();
                    if (term.length() != 0) {
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                        String title = "Illustrate \"" + term + "\"";
                        dialogBuilder.setTitle(title);
                        CharSequence[] items = new String[]{"Generate a picture (fal.ai)", "Quick emoji"};
                        SaveTextDialogListener choiceListener = new SaveTextDialogListener(activity, this.index, this.original, term);
                        dialogBuilder.setItems(items, choiceListener);
                        dialogBuilder.show();
                    }
                }
            }
        }
        if (mode != null) {
            mode.finish();
        }
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Runs in both create and prepare, so the activity's removal is applied again whenever the
        // framework re-prepares the menu.
        ChatActivity.removeTextMenuItems(this.activity, menu);
        if (menu != null) {
            menu.add(Menu.NONE, 1, 0, "\ud83d\uddbc Illustrate");
        }
        if (menu != null) {
            menu.add(Menu.NONE, 2, 1, "\ud83d\udca1 Explain");
        }
        return true;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        ChatActivity.removeTextMenuItems(this.activity, menu);
        return true;
    }
}
