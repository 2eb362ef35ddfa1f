package app.tasks;

import app.speech.PlaybackState;
import app.speech.PlaybackStatus;
import speech.TranslationService;

import android.util.Log;
import android.view.View;

import com.google.android.material.sidesheet.SideSheetBehavior;

import checks.Checks;

/**
 * Runs one deferred action that carries an int code; kind selects the action, and target is cast
 * to the type that kind expects.
 */
public final class DeferredTask implements Runnable {
    public final int kind;
    public final Object target;
    public final int code;

    public DeferredTask(Object target, int code, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((TypefaceSink) target).handleCode(code);
                break;
            case 1:
                SideSheetBehavior frameLayoutSideSheetBehavior = (SideSheetBehavior) target;
                View view = (View) frameLayoutSideSheetBehavior.p.get();
                // Skipped when the view reference no longer returns a view.
                if (view != null) {
                    frameLayoutSideSheetBehavior.t(view, code, false);
                }
                break;
            default:
                String utteranceId = TranslationService.activeUtteranceId;
                String str = (String) target;
                // Only report the error if it belongs to the utterance still being spoken.
                if (Checks.areEqual(str, utteranceId)) {
                    Log.w("Speaker", "TTS error " + code + " for " + str);
                    TranslationService.activeUtteranceId = null;
                    TranslationService.activeToken = null;
                    TranslationService.publishState(new PlaybackStatus(null, PlaybackState.ERROR, "Couldn't read that aloud."));
                    break;
                }
        }
    }
}
