/*
 * Handles the TextToSpeech init result for Speaker: it sets Speaker's ready and enabled flags and
 * takes Speaker.pending, the single queued request. Whenever a request is waiting it is cleared
 * before being used, so it is handled once. On failure the request is reported; on success it is
 * either dropped as stale or spoken.
 */
package app.speech;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

// Finishes the TextToSpeech setup of Speaker and runs or drops the request queued meanwhile.
public final class TtsInitListener implements TextToSpeech.OnInitListener 
{
	final public Context context; 
	
	public TtsInitListener(Context context) {
		this.context = context;
	}
	
	@Override  
	final public void onInit(int status) 
	{
		Context context = this.context;
		Intrinsics.checkNotNull(context);
		
		// Any status but SUCCESS disables Speaker and reports the queued request.
		if (status != TextToSpeech.SUCCESS) 
		{
			Log.w("Speaker", "TextToSpeech init failed with status " + status);
			Speaker.enabled = false;
			Speaker.ready = false;
			PendingRequest request = Speaker.pending;
			Speaker.pending = null;
			
			if (request == null) {
				return;
			}
			
			// The failure is reported with the current Speaker.generation, not a value stored in
			// the request.
			int generation = Speaker.generation;
			String text = request.text;
			Language language = request.language;
			Speaker.reportFailure(generation, language, context, text, request.token, "No speech engine on this device.");
			return;
		}
		
		Speaker.ready = true;
		TextToSpeech tts = Speaker.tts;
		
		if (tts != null) {
			tts.setAudioAttributes((new AudioAttributes.Builder()).setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
		}

		PendingRequest request = Speaker.pending;
		if (request == null) {
			return;
		}
		
		Speaker.pending = null;
		// elapsedRealtime counts from boot and does not follow wall-clock changes. For example, a
		// request queued at 5000 and initialized at 16000 gives 11000 and is dropped, while
		// exactly 10000 would still be spoken.
		long elapsed = SystemClock.elapsedRealtime() - request.queuedAt;
		String token = request.token;
		// A request older than ten seconds is dropped instead of spoken.
		if (elapsed > 10000L) {
			// A stale request resets state only while it is still the active one, then publishes
			// IDLE with no token. Otherwise it is dropped silently.
			boolean tokenEqual = Intrinsics.areEqual(Speaker.activeToken, token);
			if (!tokenEqual) {
				return;
			}
			Speaker.activeToken = null;
			Speaker.publishState(new PlaybackStatus(null, PlaybackState.IDLE, null));
			return;
		}
		
		int generation = Speaker.generation;
		String text = request.text;
		Language language = request.language;
		Speaker.speakWithTts(context, text, language, token, generation);
	}
}
