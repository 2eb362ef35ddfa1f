/*
 * Handles clicks for two chat dialogs, chosen by mode, which each constructor fixes. Mode 0 serves
 * a phrase's action menu and turns the chosen item into an explain, image prompt or emoji call on
 * ChatActivity. Mode 1 serves the image prompt dialog: it reads the typed prompt and asks
 * ChatActivity to generate an image for the message at index and the slot held in language. The
 * fields input and language hold different types per mode, so every cast in onClick depends on
 * mode matching the constructor used.
 */
package app.speech;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.text.StringsKt;

public final class ChatDialogListener implements DialogInterface.OnClickListener {
    public final ChatActivity activity;
    public final boolean original;
    // The phrase language in mode 0, the illustration slot in mode 1.
    public final Object language;
    public final int index;
    public final String text;
    // A String in mode 0, the input field in mode 1.
    public final Object input;

    /**
     * Builds a mode 0 listener; sentence is kept in input and handed to showExplainDialog together
     * with the trimmed phrase.
     */
    public ChatDialogListener(ChatActivity activity, String trimmed, Language language,
                              String sentence, int index, boolean original) {
        this.mode = 0;
        this.activity = activity;
        this.text = trimmed;
        this.language = language;
        this.input = sentence;
        this.index = index;
        this.original = original;
    }

    /**
     * Builds a mode 1 listener; slot is stored in language and may be null, and it is only passed
     * on to generateImage.
     */
    public ChatDialogListener(EditText input, ChatActivity activity, int index,
                              boolean original, String word, Integer slot) {
        this.mode = 1;
        this.activity = activity;
        this.index = index;
        this.original = original;
        this.text = word;
        this.input = input;
        this.language = slot;
    }



    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object inputValue = input;
        Object languageValue = language;
        switch (mode) {
            // Any mode other than 0 runs here, which relies on input being the EditText stored by
            // the second constructor.
            default: {
                ChatActivity activity = this.activity;
                EditText edit = (EditText) inputValue;

                // The prompt is trimmed, so a field holding only spaces counts as empty and the
                // dialog closes without generating anything.
                String prompt = StringsKt.trim((CharSequence) edit.getText().toString()).toString();
                if (prompt.length() > 0) {
                    int index = this.index;
                    String text = this.text;
                    boolean original = this.original;
                    activity.generateImage(index, (Integer) languageValue, text, prompt, original);
                }
                break;
            }
            case 0: {
                ChatActivity activity = this.activity;
                Language lang = (Language) languageValue;
                String trimmedText = this.text;

                // The menu order is fixed here: item 0 explains, item 1 opens the image prompt,
                // and any other item asks for an emoji. If the menu items are reordered, these cases
                // must change with them.
                switch (which) {
                    case 0:
                        activity.showExplainDialog(trimmedText, lang, (String) inputValue);
                        break;
                    case 1:
                        // Passes null for both the slot and the prompt, where mode 1 has both.
                        activity.showImagePromptDialog(this.index, null, trimmedText, null, this.original);
                        break;
                    default:
                        activity.requestEmoji(this.index, this.original, trimmedText, null);
                        break;
                }
                break;
            }
        }
     }
}
