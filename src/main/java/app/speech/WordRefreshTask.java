/*
 * Each run changes list in place at index and then writes the message at position in
 * activity.messages back through ConversationStore, so list is expected to be that message's own
 * illustration list. The UI refresh and the error report are both posted with runOnUiThread. The
 * two constructors fill the same fields differently: the emoji constructor stores the model name
 * in prompt and the phrase in label.
 */
package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Background task that regenerates one illustration slot in a message, then saves the message and
 * refreshes the chat. Mode 0 fetches an image from fal for prompt. Mode 1 asks the chat model for
 * a single emoji. On failure the slot gets previous back, or is removed when there was none.
 */
public final class WordRefreshTask implements Runnable {
    public final int mode;
    public final ChatActivity activity;
    public final Illustration previous;
    public final int index;
    public final int position;
    public final String key;
    public final String label;
    public final List<Illustration> list;
    public final String prompt;

    /**
     * key is the fal key here; previous is what the slot held before the refresh and may be null.
     */
    public WordRefreshTask(String key, String prompt, int index, List<Illustration> list,
                    String label, ChatActivity activity, int position,
                    Illustration previous) {

        this.mode = 0;
        this.key = key;
        this.prompt = prompt;
        this.index = index;
        this.list = list;
        this.label = label;
        this.activity = activity;
        this.position = position;
        this.previous = previous;
    }

    /**
     * key is the chat API key for AiTranslator; model goes into prompt and phrase into label.
     */
    public WordRefreshTask(String key, String model, String phrase, int index,
                    List<Illustration> list, ChatActivity activity, int position,
                    Illustration previous) {

        this.mode = 1;
        this.key = key;
        this.prompt = model;
        this.label = phrase;
        this.index = index;
        this.list = list;
        this.activity = activity;
        this.position = position;
        this.previous = previous;
    }

    @Override
    public final void run() {
        ConversationStore store = ConversationStore.INSTANCE;
        ChatActivity activity = this.activity;
        int position = this.position;
        List<Illustration> list = this.list;

        int index = this.index;
        Illustration previous = this.previous;

        switch (mode) {
            // Any mode but 0 runs here, and only the emoji constructor sets such a mode.
            default: {
                String model = prompt;
                String phrase = label;
                String emoji;

                try {
                    String raw = AiTranslator.chatCompletion(
                            key, model,
                            "Reply with a single emoji character that best represents the word or phrase the user sends. Reply with ONLY the emoji \u2014 no text, no explanation, no quotes.",
                            phrase);
                    emoji = StringsKt.trim((CharSequence) raw).toString();
                    // The slot may be gone if the list changed meanwhile.
                    if (index < list.size()) {
                        // When StringsKt.isBlank holds for the reply, a question mark stands in so the slot
                        // is not left empty.
                        if (StringsKt.isBlank(emoji)) {
                            emoji = "❓";
                        }

                        // The new illustration keeps the label and the emoji, leaving as null the
                        // two fields that mode 0 fills with the url and the prompt.
                        list.set(index, new Illustration(label, null, null, emoji, 6));
                    }

                    // The message is saved even when the slot was gone, storing whatever the list
                    // then holds.
                    String conversationId = activity.conversationId;
                    if (conversationId == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("conversationId");
                        throw null;
                    }
                    store.replaceMessage(activity, conversationId,
                            position, activity.messages.get(position));
                    activity.runOnUiThread(new ChatUiRunnable(activity, 4));
                } catch (Exception e) {
                    // Put back the previous illustration, or drop the placeholder.
                    if (index < list.size()) {
                        if (previous != null) {
                            list.set(index, previous);
                        } else {
                            // remove shifts later slots down by one, so any index above this one
                            // that was taken before the removal now names the next slot.
                            list.remove(index);
                        }
                    }

                    activity.runOnUiThread(new ErrorReportRunnable(activity, e, 3));
                }
                break;
            }
            case 0: {
                String prompt = this.prompt;
                String label = this.label;
                try {
                    String falKey = this.key;
                    // The string returned by generateImage is stored together with the prompt and
                    // label in the new illustration.
                    String url = FalImageClient.generateImage(falKey, prompt);
                    Illustration fresh = new Illustration(label, url, prompt, null, 8);
                    // If the slot vanished during generation, the image is discarded, but the
                    // message is still saved and the chat refreshed.
                    if (index < list.size()) {
                        list.set(index, fresh);
                    }

                    String conversationId = activity.conversationId;
                    if (conversationId == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("conversationId");
                        throw null;
                    }
                    store.replaceMessage(
                            activity,
                            conversationId,
                            position,
                            activity.messages.get(position)
                    );
                    activity.runOnUiThread(new ChatUiRunnable(activity, 3));
                } catch (Exception e) {
                    // This restores the slot the same way the emoji branch does: the previous
                    // illustration comes back, or the slot is removed when there was none.
                    if (index < list.size()) {
                        if (previous != null) {
                            list.set(index, previous);
                        } else {
                            list.remove(index);
                        }
                    }
                    activity.runOnUiThread(new ErrorReportRunnable(activity, e, 2));
                }
                break;
            }
        }
    }
}
