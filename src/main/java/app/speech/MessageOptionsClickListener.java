package app.speech;

import android.app.AlertDialog;

import com.ixvavex.farsitranslator.ChatActivity;
import kotlin.jvm.internal.Intrinsics;

// Click handler for a chat bubble; offers to correct the spelling or re-record the message.
public final class MessageOptionsClickListener implements android.view.View.OnClickListener
{
    final public ChatActivity activity;
	/**
	 * This is an index into activity.messages.
	 */
	final public int position;
	final public boolean editPhrase;

    public MessageOptionsClickListener(int position, ChatActivity activity, boolean editPhrase) 
	{
		this.activity = activity;
		this.position = position;
		this.editPhrase = editPhrase;
    }

	@Override
	final public void onClick(android.view.View view) 
	{
		ChatActivity activity = this.activity;
		Intrinsics.checkNotNullParameter(activity, "this$0"); 
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Edit message");
		String[] items = new String[]{"Correct spelling", "Re-record"};
		// The chosen action is tied to this bubble's position and editPhrase as they were at
		// construction.
		EditItemClickListener listener = new EditItemClickListener(position, activity, editPhrase);
		builder.setItems(items, listener);
		builder.show();
	}	
}
