package app.speech;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Handler;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import kotlin.jvm.internal.Intrinsics;

// Brief: finishes the TextToSpeech setup of Speaker and runs or drops the request queued meanwhile.
public final class TtsInitListener implements TextToSpeech.OnInitListener 
{
	final public Context context; 
	
	public TtsInitListener(android.content.Context context) {
		this.context = context;
	}
	
	@Override  
	final public void onInit(int status) 
	{
		Handler mainHandler = Speaker.mainHandler;
		android.content.Context context2 = this.context;
		Intrinsics.checkNotNull(context2);
		
		// A status of 0 is TextToSpeech.SUCCESS. Anything else disables Speaker and reports the
		// queued request.
		if (status != 0) 
		{
			Log.w("Speaker", "TextToSpeech init failed with status " + status);
			Speaker.enabled = false;
			Speaker.ready = false;
			PendingRequest raw = Speaker.pending;
			// pending is cleared before reporting, so a queued request is handled only once.
			Speaker.pending = null;
			
			if (raw == null) {
				return;
			}
			
			int generation = Speaker.generation;
			String text = raw.text;
			Language language = raw.language;
			Speaker.reportFailure(generation, language, context2, text, raw.token, "No speech engine on this device.");
			return;
		}
		
		Speaker.ready = true;
		TextToSpeech tts = Speaker.tts;
		
		if (tts != null) {
			// Usage 1 is media and content type 1 is speech.
			tts.setAudioAttributes((new AudioAttributes.Builder()).setUsage(1).setContentType(1).build());
		}

		PendingRequest raw = Speaker.pending;
		if (raw == null) {
			return;
		}
		
		Speaker.pending = null;
		// elapsedRealtime is unaffected by wall-clock changes. For example, queued at 5000 and
		// ready at 16000 gives 11000, which is dropped; exactly 10000 is still spoken.
		long elapsed = SystemClock.elapsedRealtime() - raw.queuedAt;
		String token = raw.token;
		// A request older than ten seconds is dropped instead of spoken.
		if (elapsed > 10000L) {
			// Idle is published only if the dropped request still owns activeToken; otherwise a
			// newer request owns the state.
			boolean tokenEqual = Intrinsics.areEqual(Speaker.activeToken, token);
			if (!tokenEqual) {
				return;
			}
			Speaker.activeToken = null;
			Speaker.publishState(new PlaybackStatus((String)null, PlaybackState.IDLE, (String)null));
			return;
		}
		
		int gen = Speaker.generation;
		String raw2 = raw.text;
		Language lang = raw.language;
		Speaker.speakWithTts(context2, raw2, lang, token, gen);
	}
}
