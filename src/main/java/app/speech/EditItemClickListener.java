/*
 * Handles the edit menu for one message, where editPhrase selects the original text or the
 * translation. Item 0 opens a text dialog prefilled with that text, whose Save button goes to
 * SaveTextDialogListener in its EditText mode. Any other item, once an API key is stored, marks
 * that side of the message for replacement and starts recording.
 */
package app.speech;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import app.util.ApiKeyStore;
import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.Pair;

public final class EditItemClickListener implements DialogInterface.OnClickListener {
    public final int index;
    public final ChatActivity activity;
    public final boolean editPhrase;

    public EditItemClickListener(int index, ChatActivity activity, boolean editPhrase) {
        this.index = index;
        this.activity = activity;
        this.editPhrase = editPhrase;
    }


    @Override
    public final void onClick(DialogInterface d, int which) {
        ChatActivity activity = this.activity;
        boolean editPhrase = this.editPhrase;
        int index = this.index;
        // Item 0 edits the text in place; any other item records it again.
        if (which == 0) {
            ChatMessage msg = activity.messages.get(index);
            String currentText = editPhrase ? msg.text : msg.translatedText;
            EditText edit = new EditText(activity);
            edit.setText(currentText);
            // Puts the cursor after the last character, so typing appends to the text instead of
            // replacing a selection.
            edit.setSelection(edit.getText().length());

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Edit text");
            builder.setView(edit);
            builder.setPositiveButton("Save", new SaveTextDialogListener(edit, activity, index, editPhrase));
            builder.setNegativeButton("Cancel", null);
            builder.show();
        } else {
            if (!ApiKeyStore.hasApiKey(activity)) {
                Toast.makeText(activity,
                        "Add your Groq and OpenRouter API keys in Settings first.",
                        Toast.LENGTH_LONG).show();
            } else {
                // replaceTarget pairs the message index with editPhrase and is set before
                // startRecording, so the side to replace is already known when recording begins.
                activity.replaceTarget = new Pair(index, editPhrase);
                activity.startRecording();
            }
        }
    }
}
