/*
 * Calls AiTranslator.summarize directly and posts the outcome with runOnUiThread, so the blocking
 * call happens on whatever thread runs this task. A ChatActivity receives UiTask mode 2 with the
 * summary, or ErrorReportRunnable mode 1 with the exception. A ConversationListActivity receives
 * UiTask mode 3 with the summary, or mode 4 with the exception.
 */
package app.speech;

import app.tasks.UiTask;
import com.ixvavex.farsitranslator.ChatActivity;
import com.ixvavex.farsitranslator.ConversationListActivity;
import kotlin.jvm.internal.Intrinsics;

// Summarizes a transcript on a worker thread and hands the result to the activity's UI thread.
// Mode 0 serves ChatActivity, any other mode ConversationListActivity.
public final class TranscriptTask implements Runnable 
{
	final public int mode;
	final public String openRouterKey;
    final public String transcript;
    final public LanguagePair pair;
    final public ui.BaseActivity activity;

	public TranscriptTask(String openRouterKey, String transcript, LanguagePair pair, ui.BaseActivity activity, int mode) 
	{
		this.mode = mode;
		this.openRouterKey = openRouterKey;
		this.transcript = transcript;
		this.pair = pair;
		this.activity = activity;
	}

    @Override
    final public void run()
    {
		String openRouterKey = this.openRouterKey;
		String transcript = this.transcript;
		LanguagePair pair = this.pair;
		ui.BaseActivity activity = this.activity;
		int mode = this.mode;

		switch (mode)
		{
			case 0:
				{
					Intrinsics.checkNotNullParameter(openRouterKey, "$openRouterKey");
					Intrinsics.checkNotNullParameter(transcript, "$transcript");
					Intrinsics.checkNotNullParameter(pair, "$pair");
					// This cast sits outside the try, so an activity of the wrong type throws
					// ClassCastException on the running thread instead of being reported on
					// screen.
					Intrinsics.checkNotNullParameter((ChatActivity)activity, "this$0");

				try 
				{
					// Any Exception from summarize is caught and posted to the UI thread, so a
					// failed request does not escape this run method.
					String summary = AiTranslator.summarize(openRouterKey, transcript, pair);
					((ChatActivity)activity).runOnUiThread(new UiTask((ChatActivity)activity, 2, summary));
				}
				catch (Exception e)
				{
					((ChatActivity)activity).runOnUiThread(new ErrorReportRunnable((ChatActivity)activity, e, 1));
				}
				
				break;
			}
				
			default:
			{
				Intrinsics.checkNotNullParameter(openRouterKey, "$openRouterKey");
				Intrinsics.checkNotNullParameter(transcript, "$transcript");
				Intrinsics.checkNotNullParameter(pair, "$pair");
				Intrinsics.checkNotNullParameter((ConversationListActivity)activity, "this$0");
				
				try 
				{
					String summary = AiTranslator.summarize(openRouterKey, transcript, pair);
					((ConversationListActivity)activity).runOnUiThread(new UiTask((ConversationListActivity)activity, 3, summary));
				} 
				catch (Exception e)
				{
					((ConversationListActivity)activity).runOnUiThread(new UiTask((ConversationListActivity)activity, 4, e));
				}
				
				break;
			}
		}
    }
}
