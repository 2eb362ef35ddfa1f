package app.speech;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import com.ixvavex.farsitranslator.ChatActivity;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.Serializable;
import java.util.Set;

// Brief: a Runnable with several bodies picked by mode: 0 reports a failed translation in the chat,
// 1 plays a speech file, 2 reports a failed speech request.
public final class PlaybackTask implements Runnable 
{
	final public int mode;
    final public Object payload;
	final public Object extra;
	/**
	 * In modes 1 and 2 this holds a Speaker generation, in mode 0 an index into messages.
	 */
	final public int position; 
	
	public PlaybackTask(int position, File payload, String extra)
	{
		this.mode = 1;
		this.payload = payload;
		this.extra = extra;
		this.position = position;
	}

	public PlaybackTask(int position, String payload, Exception extra)
	{
		this.mode = 2;
		this.position = position;
		this.payload = payload;
		this.extra = extra;
	}

	public PlaybackTask(Object payload,  int position, Serializable extra, int mode)
	{
		this.mode = mode;
		this.payload = payload;
		this.position = position; 
		this.extra = extra;
	}

    @Override
    public final void run()
	{
		PlaybackState errorState = PlaybackState.ERROR;
		
		int position = this.position;

		Object first = this.payload;
		Object second = this.extra;
		int mode = this.mode;

		switch (mode)
		{
			case 0:
			{
				Set<String> set = ChatActivity.FILLER_WORDS;

				Intrinsics.checkNotNullParameter((ChatActivity)first, "this$0");
				Throwable Ex = (Exception)second;
				Intrinsics.checkNotNullParameter(Ex, "$e");
				((ChatActivity)first).messages.remove(position);
				((ChatActivity)first).redrawMessages(false);
				((ChatActivity)first).setStatus("Error: " + Ex.getMessage());
				
				break;
			}
			
			case 1:
			{
				File file = (File)first;
				Intrinsics.checkNotNullParameter(file, "$file");
				String token = (String)second;
				Intrinsics.checkNotNullParameter(token, "$token");
			
				// A newer speech request has superseded this one.
				if (position != Speaker.generation)
				{
					break;
				}

				// This is called first so that only one player is held in Speaker.player.
				Speaker.stopPlayer();
				MediaPlayer player = new MediaPlayer();

				// The player is stored before setup, so the stopPlayer call in the catch sees it.
				Speaker.player = player;

				try 
				{
					AudioAttributes attributes = (new AudioAttributes.Builder()).setUsage(1).setContentType(1).build();
					player.setAudioAttributes(attributes);
					player.setDataSource(file.getAbsolutePath());
					PlaybackPreparedListener listener = new PlaybackPreparedListener(token, position);
					player.setOnPreparedListener(listener);
					PlaybackCompletionListener completionListener = new PlaybackCompletionListener(position);
					player.setOnCompletionListener(completionListener);
					PlaybackErrorListener errorListener = new PlaybackErrorListener(position, file, token);
					player.setOnErrorListener(errorListener);
					// Preparation completes later, so all listeners must be set before this call.
					player.prepareAsync();
				} 
				catch (Exception e) 
				{
					Log.w("Speaker", "MediaPlayer setup failed", e);
					Speaker.stopPlayer();
					// The error is published only if no newer request has started meanwhile.
					if (position == Speaker.generation) 
					{
						Speaker.activeToken = null;
						PlaybackStatus status2 = new PlaybackStatus(token, errorState, "Couldn't play that: " + e.getMessage());
						Speaker.publishState(status2);
					}
				}
				
				break;
			}
			
			case 2:
			{
				String token2 = (String)first;
				
				Intrinsics.checkNotNullParameter(token2, "$token");
				Throwable Ex2 = (Exception)second;
				Intrinsics.checkNotNullParameter(Ex2, "$e");
				
				// A failure from a superseded request is not published.
				if (position == Speaker.generation)
				{
					Speaker.activeToken = null;

					PlaybackStatus playbackStatus = new PlaybackStatus(token2, errorState, "Couldn't read that aloud: " + Ex2.getMessage());
					Speaker.publishState(playbackStatus);
				}
				
				break;
       		}
        }
    }
}
