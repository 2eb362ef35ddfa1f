package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;

import kotlin.jvm.internal.Intrinsics;

// A UI task for ChatActivity which redraws messages, clears the status and optionally speaks a message.
public final class ResetUiTask implements Runnable 
{
    final public ChatActivity activity;
	final public boolean editPhrase;
    final public int position; 

	/**
	 * The argument order is position, activity, editPhrase, which differs from ChatStateTask's.
	 */
	public ResetUiTask(int position, ChatActivity activity, boolean editPhrase)
	{
		this.activity = activity;
		this.editPhrase = editPhrase;
		this.position = position;
	}

	@Override
	final public void run()
	{
		ChatActivity activity = this.activity; 

		Intrinsics.checkNotNullParameter(activity, "this$0");
		// This passes false, unlike ChatStateTask mode 0.
		activity.redrawMessages(false);
		activity.setStatus("");

		// Only a true editPhrase speaks the message at position.
		if (editPhrase)
		{
			activity.autoSpeak(position);
		}
	}
}
