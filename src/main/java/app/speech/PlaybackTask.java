/*
 * Carries work back to the UI thread after a translation or speech request ends. TranslateTask
 * posts mode 0 through the four-argument constructor, while the two typed constructors fix modes 1
 * and 2 and store a Speaker generation. Modes 1 and 2 compare that generation with
 * Speaker.generation and do nothing once a newer request has taken its place, so stale results
 * neither play nor overwrite the published state.
 */
package app.speech;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.util.Log;

import com.ixvavex.farsitranslator.ChatActivity;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.io.Serializable;

// A Runnable with several bodies picked by mode: 0 reports a failed translation in the chat,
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
	
	public PlaybackTask(int generation, File file, String token)
	{
		this.mode = 1;
		this.payload = file;
		this.extra = token;
		this.position = generation;
	}

	public PlaybackTask(int generation, String token, Exception error)
	{
		this.mode = 2;
		this.position = generation;
		this.payload = token;
		this.extra = error;
	}

	/**
	 * Used for mode 0: payload is the ChatActivity, position is the message index and extra is the
	 * exception.
	 */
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
		// Read once at the top because modes 1 and 2 both publish it.
		PlaybackState errorState = PlaybackState.ERROR;
		
		int position = this.position;

		Object first = this.payload;
		Object second = this.extra;
		int mode = this.mode;

		switch (mode)
		{
			case 0:
			{
				// Removes the provisional message at position, then redraws and shows the
				// exception's message in the status line.
				Intrinsics.checkNotNullParameter((ChatActivity)first, "this$0");
				Throwable error = (Exception)second;
				Intrinsics.checkNotNullParameter(error, "$e");
				((ChatActivity)first).messages.remove(position);
				((ChatActivity)first).redrawMessages(false);
				((ChatActivity)first).setStatus("Error: " + error.getMessage());
				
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

				// The earlier player is stopped, and the new one is stored in Speaker.player
				// before any setup call, so Speaker holds it even if setup throws.
				Speaker.stopPlayer();
				MediaPlayer player = new MediaPlayer();

				Speaker.player = player;

				try 
				{
					AudioAttributes attributes = (new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build();
					player.setAudioAttributes(attributes);
					player.setDataSource(file.getAbsolutePath());
					// Each listener gets the same generation and token, so later callbacks can be
					// matched against Speaker.generation. prepareAsync returns at once, and the
					// prepared listener runs once preparation finishes.
					PlaybackPreparedListener preparedListener = new PlaybackPreparedListener(token, position);
					player.setOnPreparedListener(preparedListener);
					PlaybackCompletionListener completionListener = new PlaybackCompletionListener(position);
					player.setOnCompletionListener(completionListener);
					PlaybackErrorListener errorListener = new PlaybackErrorListener(position, file, token);
					player.setOnErrorListener(errorListener);
					player.prepareAsync();
				} 
				catch (Exception e) 
				{
					// Any exception from building or configuring the player lands here.
					// activeToken is cleared and the error status is published only while this
					// request is still the current generation.
					Log.w("Speaker", "MediaPlayer setup failed", e);
					Speaker.stopPlayer();
					if (position == Speaker.generation) 
					{
						Speaker.activeToken = null;
						PlaybackStatus status = new PlaybackStatus(token, errorState, "Couldn't play that: " + e.getMessage());
						Speaker.publishState(status);
					}
				}
				
				break;
			}
			
			case 2:
			{
				String token = (String)first;
				
				Intrinsics.checkNotNullParameter(token, "$token");
				Throwable error = (Exception)second;
				Intrinsics.checkNotNullParameter(error, "$e");
				
				// A failed request clears activeToken and publishes an error carrying its token
				// only when no newer request has begun.
				if (position == Speaker.generation)
				{
					Speaker.activeToken = null;

					PlaybackStatus status = new PlaybackStatus(token, errorState, "Couldn't read that aloud: " + error.getMessage());
					Speaker.publishState(status);
				}
				
				break;
       		}
        }
    }
}
