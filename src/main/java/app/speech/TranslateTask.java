/*
 * Calls AiTranslator.translate on the running thread, merges the result into the chat message at
 * position, saves it through ConversationStore and posts a ChatStateTask to redraw and auto-speak.
 * Mode 0 appends the finished message to the stored conversation and, on failure, posts
 * PlaybackTask mode 0 to remove it from the list. Any other mode replaces the stored message at
 * position and, on failure, posts ErrorReportRunnable mode 4.
 */
package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.jvm.internal.Intrinsics;

// Translates a chat message on a worker thread, stores it and refreshes the chat.
// Mode 0 handles a freshly recorded message, any other mode an edited one.
public final class TranslateTask implements Runnable 
{
	final public int mode;
	final public String openRouterKey;
    final public String model;
    final public String text;
    final public LanguagePair pair;
    final public Language language;
    final public ChatMessage message;
    final public ChatActivity activity;
    final public int position;

	public TranslateTask(String openRouterKey, String model, String text, LanguagePair pair, Language language, ChatMessage message, ChatActivity activity, int position, int mode) 
	{
		this.mode = mode;
		this.openRouterKey = openRouterKey;
		this.model = model;
		this.text = text;
		this.pair = pair;
		this.language = language;
		this.message = message;
		this.activity = activity;
		this.position = position;
	}
	
    @Override
    final public void run() 
    {
		ConversationStore store = ConversationStore.INSTANCE;
		String openRouterKey = this.openRouterKey;
		String model = this.model;
		String text = this.text;
		LanguagePair pair = this.pair;
		Language language = this.language;
		ChatMessage message = this.message;
		ChatActivity activity = this.activity;
		int position = this.position;
		int mode = this.mode;
		
		switch (mode)
		{
			case 0:
			{
				Intrinsics.checkNotNullParameter(openRouterKey, "$openRouterKey");
				Intrinsics.checkNotNullParameter(model, "$model");
				Intrinsics.checkNotNullParameter(text, "$text");
				Intrinsics.checkNotNullParameter(pair, "$pair");
				Intrinsics.checkNotNullParameter(message, "$provisional");
				Intrinsics.checkNotNullParameter(activity, "this$0");
				
				try
				{ 
					TranslationResult result = AiTranslator.translate(openRouterKey, model, text, pair, language);

					// Mask 209 is binary 11010001. Bit 1 keeps the provisional text, so the null
					// text argument is never used. Bits 2, 4 and 8 are clear, so the language,
					// translated text and target language come from the result. Bit 32 is clear,
					// so originalOnLeft becomes whether result.source is the same object as
					// pair.first.
					ChatMessage updated = ChatMessage.copy(
						message, null, result.source, result.text, result.target, result.source == pair.first, 209);
					// The list is updated before the conversation id is checked and the store is
					// written. An exception from those later steps still reaches the catch, which
					// then removes this updated message.
					activity.messages.set(position, updated);
					String conversationId = activity.conversationId;
					if (conversationId == null) 
					{
						Intrinsics.throwUninitializedPropertyAccessException("conversationId");

						throw null;
					} 
					store.appendMessage(activity, conversationId, updated);

					activity.runOnUiThread(new ChatStateTask(activity, position, 0));
				} 
				catch (Exception e) 
				{
					activity.runOnUiThread(new PlaybackTask(activity, position, e, 0));
				}
				
				break;
			} 
			default:
			{
				Intrinsics.checkNotNullParameter(openRouterKey, "$openRouterKey");
				Intrinsics.checkNotNullParameter(model, "$model");
				Intrinsics.checkNotNullParameter(text, "$newText");
				Intrinsics.checkNotNullParameter(pair, "$pair");
				Intrinsics.checkNotNullParameter(message, "$updated");
				Intrinsics.checkNotNullParameter(activity, "this$0");
				
				try 
				{
					TranslationResult result = AiTranslator.translate(openRouterKey, model, text, pair, language);
					// Mask 241 is binary 11110001. Text and originalOnLeft are kept from message,
					// so the false argument is ignored. Language, translated text and target
					// language come from the result.
					ChatMessage updated = ChatMessage.copy(
						message, null, result.source, result.text, result.target, false, 241);
					activity.messages.set(position, updated);
					String conversationId = activity.conversationId;
					if (conversationId == null) 
					{
						Intrinsics.throwUninitializedPropertyAccessException("conversationId");
						throw null;
					} 
					// Writes the stored conversation at the same position used for the in-memory
					// update just above.
					store.replaceMessage(activity, conversationId, position, updated);
					activity.runOnUiThread(new ChatStateTask(activity, position, 1));
				} 
				catch (Exception e) 
				{
					// If translate throws, messages is left untouched. A failure after
					// messages.set leaves the new value in the list.
					activity.runOnUiThread(new ErrorReportRunnable(activity, e, 4));
				}
				break;
			}
		}
    }
}
