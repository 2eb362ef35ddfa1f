/*
 * Handles two dialogs, chosen by which constructor set mode. Mode 0 serves a short action menu for
 * a trimmed phrase and forwards the chosen item to ChatActivity. Mode 1 saves text typed into an
 * EditText into the message at index. With original set, that text replaces the source and a new
 * translation starts; otherwise it replaces the translation and the message is stored at once.
 */
package app.speech;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class SaveTextDialogListener implements DialogInterface.OnClickListener {
    public final ChatActivity activity;
    public final int index;
    public final boolean original;
    // A String in mode 0, the input field in mode 1.
    public final Object input;

    public SaveTextDialogListener(ChatActivity activity, int index, boolean original, String trimmed) {
        this.mode = 0;
        this.activity = activity;
        this.index = index;
        this.original = original;
        this.input = trimmed;
    }

    public SaveTextDialogListener(EditText input, ChatActivity activity, int index, boolean original) {
        this.mode = 1;
        this.input = input;
        this.activity = activity;
        this.index = index;
        this.original = original;
    }



    public final int mode;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object inputValue = input;
        switch (mode) {
            // Any mode other than 0 runs here; EditItemClickListener builds this listener with its
            // editPhrase flag as original.
            default: {   // edit the saved text
                ChatActivity activity = this.activity;
                EditText edit = (EditText) inputValue;

                // Text that trims to nothing is ignored, so saving an empty field leaves the
                // message unchanged.
                String saved = StringsKt.trim((CharSequence) edit.getText().toString()).toString();
                if (saved.length() > 0) {
                    ChatMessage message = activity.messages.get(this.index);
                    // With original set, the saved text becomes the source phrase. The message is
                    // updated, redrawn and given a status, then a TranslateTask translates it
                    // again in the background. The language is detected from the new text.
                    if (this.original) {
                        ChatMessage updated = ChatMessage.copy(message, saved,
                                null, null, null, false,
                                254);
                        activity.messages.set(this.index, updated);
                        activity.redrawMessages(false);
                        activity.setStatus("Translating…");
                        // A missing key falls back to the empty string and a missing model to
                        // openai/gpt-4o-mini; the null checks also cover getString's nullable
                        // result.
                        String key = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
                                .getString("openrouter_key", "");
                        if (key == null) {
                            key = "";
                        }
                        String model = activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
                                .getString("model", "openai/gpt-4o-mini");
                        if (model == null) {
                            model = "openai/gpt-4o-mini";
                        }
                        LanguagePair pair = activity.conversationPair;
                        if (pair == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("conversationPair");
                            throw null;
                        }

                        // The language is detected from saved rather than taken from the old
                        // message, so text rewritten in the other language of the pair is treated
                        // as that language.
                        Language language = pair.detectLanguage(saved);
                        // TranslateTask gets the updated message, its index and the pair; it is
                        // queued on activity.executor, so onClick returns before the translation
                        // finishes.
                        TranslateTask work = new TranslateTask(key, model, saved, pair,
                                language, updated, activity, this.index, 1);
                        activity.executor.execute(work);
                    } else {
                        // Editing the translation stores the message through ConversationStore
                        // right away and redraws, with no new translation request.
                        ChatMessage updated = ChatMessage.copy(message, null,
                                null, saved, null, false,
                                251);
                        activity.messages.set(this.index, updated);
                        String conversationId = activity.conversationId;
                        // conversationId is late-initialized; when it is missing the Intrinsics
                        // call throws after the message was already set in memory, so the change
                        // is not stored.
                        if (conversationId == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("conversationId");
                            throw null;
                        }
                        ConversationStore.INSTANCE.replaceMessage(
                                activity, conversationId,
                                this.index, updated);
                        activity.redrawMessages(false);
                    }
                }
                break;
            }
            case 0: {
                ChatActivity activity = this.activity;
                String trimmedText = (String) inputValue;

                // Item 0 opens the image prompt and any other item asks for an emoji. Unlike
                // ChatDialogListener, this menu has no explain item.
                switch (which) {
                    case 0:
                        activity.showImagePromptDialog(index, null, trimmedText, null, this.original);
                        break;
                    default:
                        activity.requestEmoji(index, this.original, trimmedText, null);
                        break;
                }
                break;
            }
        }
    }
}
