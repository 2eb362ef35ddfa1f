/*
 * Runs on the UI thread after TranslateTask has stored a translation: it redraws the chat, clears
 * the status line and passes position to autoSpeak.
 */
package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;
import kotlin.jvm.internal.Intrinsics;

// A UI task for ChatActivity which redraws messages, clears the status and speaks the message at position.
public final class ChatStateTask implements Runnable 
{
	final public int mode;
	final public ChatActivity activity;
	final public int position;

	public ChatStateTask(ChatActivity activity, int position, int mode)
	{
		this.mode = mode;
		this.activity = activity;
		this.position = position;
	}
	
	@Override 
	final public void run()
	{
		int position = this.position;
		ChatActivity activity = this.activity;
		int mode = this.mode;
		
		// Mode 0, which TranslateTask posts after a new message, passes true to redrawMessages.
		// Any other mode, posted after an edit, passes false. The remaining steps are the same in
		// both.
		switch (mode)
		{
			case 0:
			{
				Intrinsics.checkNotNullParameter(activity, "this$0");
				activity.redrawMessages(true);
				activity.setStatus("");
				activity.autoSpeak(position);
				break;
			}
			default:
			{
				Intrinsics.checkNotNullParameter(activity, "this$0");
				activity.redrawMessages(false);
				activity.setStatus("");
				activity.autoSpeak(position);
				break;
			}
		}
	}
}
