package app.speech;

import com.ixvavex.farsitranslator.ChatActivity;
import kotlin.jvm.internal.Intrinsics;

import java.util.Set;

// Brief: click handler for a chat bubble; offers to correct the spelling or re-record the message.
public final class MessageOptionsClickListener implements android.view.View.OnClickListener
{
    final public ChatActivity activity;
	/**
	 * This is an index into activity.messages.
	 */
	final public int position;
	final public boolean flag;

    public MessageOptionsClickListener(int position, ChatActivity activity, boolean flag) 
	{
		this.activity = activity;
		this.position = position;
		this.flag = flag;
    }

	@Override
	final public void onClick(android.view.View view) 
	{
		Set<String> set = ChatActivity.FILLER_WORDS;

		ChatActivity activity = this.activity;
		Intrinsics.checkNotNullParameter(activity, "this$0"); 
		H.j_2 builder = new H.j_2(activity);
		g.b_2 alertParams = (g.b_2)builder.b;
		alertParams.d = "Edit message";
		String[] items = new String[]{"Correct spelling", "Re-record"};
		// The chosen action is tied to this bubble's position and flag as they were at
		// construction.
		EditItemClickListener listener = new EditItemClickListener(position, activity, flag);
		CharSequence[] items2 = (CharSequence[])items;
		alertParams.n = items2;
		alertParams.p = listener;
		builder.e();
	}	
}
