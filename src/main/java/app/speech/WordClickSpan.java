/*
 * Makes a matched word in a message clickable. On click it strips non-letters from both ends of
 * the matched text. When the fast_generation setting is on, it generates a flashcard-style picture
 * at once. Otherwise it opens a dialog offering Explain, picture and emoji choices, handled by
 * ChatDialogListener, and passes along the sentence around the match for context.
 */
package app.speech;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

public final class WordClickSpan extends ClickableSpan {
    /**
     * The regex match this span covers; its range locates the word within info.text.
     */
    public final MatchResult matcher;
    public final WordClickContext info;

    public WordClickSpan(MatchResult matcher, WordClickContext info) {
        super();
        this.matcher = matcher;
        this.info = info;
    }

    @Override
    public final void onClick(View widget) {
        Intrinsics.checkNotNullParameter(widget, "widget");
        MatchResult match = this.matcher;
        String value = match.getValue();
        Intrinsics.checkNotNullExpressionValue(value, "group(...)");
        // Strip non-letter characters from both ends of the matched word.
        int end = value.length() - 1;
        int start = 0;
        boolean startedScan = false;
        // The scan first moves start past leading non-letters, then, once it finds a letter, pulls
        // end back over trailing non-letters. For (cat). start stops at 1 and end at 3, which
        // gives cat.
        while (start <= end) {
            boolean notLetter = !Character.isLetter(value.charAt(startedScan ? end : start));
            if (!startedScan) {
                if (!notLetter) {
                    startedScan = true;
                    continue;
                }
                start++;
                continue;
            }
            if (!notLetter) {
                break;
            }
            end--;
        }
        // If every character is a non-letter, start passes end and the word is empty, so the click
        // does nothing.
        String word = value.subSequence(start, end + 1).toString();
        if (word.length() > 0) {
            int matchStart = match.getRange().getFirst();
            // getLast is inclusive, so adding 1 gives the exclusive end that sentenceAround
            // receives.
            int matchEnd = match.getRange().getLast() + 1;
            WordClickContext info = this.info;
            ChatActivity activity = info.activity;
            Intrinsics.checkNotNullParameter(activity, "context");
            // With fast_generation off, which is the default when the setting is unset, the choice
            // dialog appears instead.
            if (activity.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("fast_generation", false)) {
                String term = StringsKt.trim((CharSequence) word).toString();
                if (term.length() != 0) {
                    String prompt = "A simple, clear picture of " + term + ". Vocabulary flashcard illustration, plain uncluttered background. Absolutely no text, no letters, no numbers, no captions, no writing of any kind anywhere in the image.";
                    activity.generateImage(info.index, null, term, prompt, info.original);
                }
            } else {
                String sentenceAround = ChatActivity.sentenceAround(activity, info.text, matchStart, matchEnd);
                String term = StringsKt.trim((CharSequence) word).toString();
                if (term.length() != 0) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    String title = "\"" + term + "\"";
                    dialogBuilder.setTitle(title);
                    CharSequence[] items = new String[]{"\ud83d\udca1 Explain", "\ud83d\uddbc Generate a picture (fal.ai)", "\ud83d\ude00 Quick emoji"};
                    ChatDialogListener choiceListener = new ChatDialogListener(activity, term, info.language, sentenceAround, info.index, info.original);
                    dialogBuilder.setItems(items, choiceListener);
                    dialogBuilder.show();
                }
            }
        }
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        Intrinsics.checkNotNullParameter(ds, "ds");
    }
}
