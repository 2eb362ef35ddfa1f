package app.speech;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixvavex.farsitranslator.ChatActivity;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

/**
 * Replaces the selection menu's items with Illustrate (id 1) and Explain (id 2).
 */
public final class SelectionActionCallback implements ActionMode.Callback {
    public final ChatActivity activity;
    public final TextView textView;
    public final Language language;
    public final int generation;
    public final boolean isOutgoing;

    public SelectionActionCallback(ChatActivity chatActivity, TextView textView, Language language, int i, boolean z) {
        this.activity = chatActivity;
        this.textView = textView;
        this.language = language;
        this.generation = i;
        this.isOutgoing = z;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (item == null) {
            return false;
        }
        int itemId = item.getItemId();
        // Any other item returns false so the system handles it.
        if (itemId != 1 && itemId != 2) {
            return false;
        }
        TextView textView = this.textView;
        String text = textView.getText().toString();
        int start = RangesKt.coerceIn(textView.getSelectionStart(), 0, text.length());
        int end = RangesKt.coerceIn(textView.getSelectionEnd(), 0, text.length());
        // The selection start can come after the end when selecting backwards, so the pair is
        // ordered before substring.
        int min = Math.min(start, end);
        int max = Math.max(start, end);
        // An empty or whitespace-only selection does nothing, but the action mode still finishes
        // and true is returned.
        if (min < max) {
            String selected = text.substring(min, max);
            Intrinsics.checkNotNullExpressionValue(selected, "substring(...)");
            String obj = StringsKt.trim((CharSequence) selected).toString();
            if (obj.length() > 0) {
                ChatActivity chatActivity = this.activity;
                if (itemId == 2) {
                    // The sentence is located using the untrimmed offsets into the full text.
                    String sentenceAround = ChatActivity.sentenceAround(chatActivity, text, min, max);
                    chatActivity.showExplainDialog(obj, this.language, sentenceAround);
                } else {
                    Set set = ChatActivity.FILLER_WORDS;
                    String term = StringsKt.trim((CharSequence) obj).toString();
                    if (term.length() != 0) {
                        H.j_2 dialogBuilder = new H.j_2(chatActivity);
                        String title = "Illustrate \"" + term + "\"";
                        g.b_2 alertParams = (g.b_2) dialogBuilder.b;
                        alertParams.d = title;
                        // Two choices: a fal.ai picture or a quick emoji.
                        CharSequence[] items = new String[]{"Generate a picture (fal.ai)", "Quick emoji"};
                        SaveTextDialogListener choiceListener = new SaveTextDialogListener(chatActivity, this.generation, this.isOutgoing, term);
                        alertParams.n = items;
                        alertParams.p = choiceListener;
                        dialogBuilder.e();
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
        // This runs in prepare as well because prepare is called again whenever the menu is
        // refreshed.
        ChatActivity.removeTextMenuItems(this.activity, menu);
        if (menu != null) {
            // Order 0 and 1 put Illustrate before Explain.
            menu.add(0, 1, 0, "\ud83d\uddbc Illustrate");
        }
        if (menu != null) {
            menu.add(0, 2, 1, "\ud83d\udca1 Explain");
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
