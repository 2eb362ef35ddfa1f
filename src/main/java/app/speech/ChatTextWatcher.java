/*
 * Forwards every edit of a text field to ChatActivity.updateMicButton once the change is applied;
 * the before and during callbacks do nothing.
 */
package app.speech;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixvavex.farsitranslator.ChatActivity;

/**
 * Re-evaluates the mic-button state whenever the message input changes.
 */
public final class ChatTextWatcher implements TextWatcher {

    public final ChatActivity activity;

    public ChatTextWatcher(ChatActivity activity) {
        this.activity = activity;
    }

    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override public void onTextChanged(CharSequence s, int start, int before, int count) { }

    /**
     * Runs once per edit, so updateMicButton sees the final text.
     */
    @Override
    public void afterTextChanged(Editable s) {
        activity.updateMicButton();
    }
}
