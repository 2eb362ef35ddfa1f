/*
 * Robolectric tests of reading a chat bubble aloud in ChatActivity. Each side's read button is
 * found in readButtons under the message timestamp plus "o" for the original or "t" for the
 * translation. Its face shows "🔊" when idle, "…" while preparing and "⏸" while playing, alongside
 * activity.playState. English with an available device voice goes through the TextToSpeech held in
 * Speaker's static fields; Farsi, or English without a voice, is fetched from the fal TTS endpoint
 * and cached under cacheDir/tts. Because Speaker's state is static, tearDown resets it after each
 * test.
 */
package com.ixvavex.farsitranslator;

import static apistub.ApiStandIn.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import app.speech.ChatMessage;
import app.speech.Conversation;
import app.speech.ConversationStore;
import app.speech.Language;
import app.speech.PlaybackState;
import app.speech.Speaker;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

/** Reading a bubble aloud (job 10): device engine, fal with its cache, stop, missing key, auto-read. */
@RunWith(RobolectricTestRunner.class)
public class ReadAloudTest {
    static { apistub.ApiStandIn.start(); }

    /**
     * Timestamp of the seeded message; read-button keys are TS + "o" and TS + "t".
     */
    static final long TS = 1_700_000_000_000L;
    static final String TTS = "/fal-ai/elevenlabs";
    ChatActivity activity;

    @Before
    public void setUp() {
        // Every media source is reported with a 100 ms duration and no preparation delay, so fal
        // playback ends well within the one-second idle used below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void tearDown() {
        Speaker.listener = null;
        Speaker.stopSpeaking();
        Speaker.tts = null;
        Speaker.ready = false;
        Speaker.voiceAvailability.clear();
    }

    SharedPreferences.Editor prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", 0).edit();
    }

    void open() {
        List<ChatMessage> messages = new ArrayList<>(List.of(new ChatMessage("Good morning", Language.ENGLISH, "صبح بخیر",
                Language.FARSI, TS, true, new ArrayList<>(), new ArrayList<>())));
        ConversationStore.INSTANCE.saveConversations(RuntimeEnvironment.getApplication(), new ArrayList<>(List.of(
                new Conversation("c1", TS, null, false, Language.ENGLISH, Language.FARSI, messages))));
        activity = Robolectric.buildActivity(ChatActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                ChatActivity.class).putExtra("conversation_id", "c1")).setup().get();
    }

    void tap(String side) {
        // side is "o" for the original bubble and "t" for the translated one.
        activity.readButtons.get(TS + side).performClick();
    }

    String face(String side) {
        return activity.readButtons.get(TS + side).getText().toString();
    }

    /**
     * Waits up to 200 × 25 ms, idling the main looper each round so callbacks from worker threads
     * arrive.
     */
    void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Speaker.tts exists only after an English read has been requested, so this is called after
     * tap.
     */
    void engineReady() {
        shadowOf(Speaker.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
    }

    @Test
    public void englishReadsThroughDeviceEngine() {
        // Locale.US is marked available so the device engine has an English voice. The face shows
        // "…" until init succeeds. Up to five single tasks are run until playing starts, and a
        // full idle then lets the utterance finish and return the button to idle.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        open();
        tap("o");
        assertEquals("…", face("o"));
        engineReady();
        for (int i = 0; i < 5 && activity.playState != PlaybackState.PLAYING; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("⏸", face("o"));
        assertEquals("Good morning", shadowOf(Speaker.tts).getLastSpokenText());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackState.IDLE, activity.playState);
        assertEquals("🔊", face("o"));
    }

    @Test
    public void secondTapStopsAndLateEngineCallbacksAreIgnored() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        open();
        tap("o");
        engineReady();
        tap("o");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(Speaker.tts).isStopped());
        assertEquals(PlaybackState.IDLE, activity.playState);
        assertEquals("🔊", face("o"));
    }

    @Test
    public void farsiReadsThroughFalAndSecondReadUsesCache() throws Exception {
        prefs().putString("fal_key", "k").commit();
        open();
        int calls = requests(TTS), downloads = requests("/files/");
        tap("t");
        await(() -> activity.playState == PlaybackState.PLAYING);
        assertEquals("⏸", face("t"));
        File[] cached = new File(activity.getCacheDir(), "tts").listFiles();
        assertEquals(1, cached.length);
        assertEquals("Aria:صبح بخیر", Files.readString(cached[0].toPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("🔊", face("t"));
        tap("t");
        await(() -> activity.playState == PlaybackState.PLAYING);
        assertEquals(calls + 1, requests(TTS));
        assertEquals(downloads + 1, requests("/files/"));
    }

    @Test
    public void englishWithoutVoiceFallsBackToFal() throws Exception {
        prefs().putString("fal_key", "k").commit();
        open();
        int calls = requests(TTS);
        tap("o");
        engineReady();
        await(() -> activity.playState == PlaybackState.PLAYING);
        assertEquals(calls + 1, requests(TTS));
        assertEquals("⏸", face("o"));
    }

    @Test
    public void fullCacheDropsOldestFile() throws Exception {
        prefs().putString("fal_key", "k").commit();
        open();
        File dir = new File(activity.getCacheDir(), "tts");
        dir.mkdirs();
        for (int i = 0; i < 40; i++) {
            File old = new File(dir, "old" + i + ".mp3");
            Files.write(old.toPath(), new byte[] {1});
            old.setLastModified(1_000_000L * (40 - i));
        }
        tap("t");
        await(() -> activity.playState == PlaybackState.PLAYING);
        assertEquals(40, dir.list().length);
        assertFalse(new File(dir, "old39.mp3").exists());
    }

    @Test
    public void missingFalKeyReportsAndOpensSettings() {
        open();
        tap("t");
        assertEquals("Add your Fal.ai API key in Settings first.", ShadowToast.getTextOfLatestToast());
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("🔊", face("t"));
    }

    @Test
    public void autoReadSpeaksNewTranslation() throws Exception {
        // With auto_speak on, sending a message translates it and plays the new translation; the
        // playing key is the new message's timestamp plus "t".
        prefs().putString("fal_key", "k").putString("openrouter_key", "k").putBoolean("auto_speak", true).commit();
        open();
        activity.binding.input.setText("Thank you");
        activity.sendMessage();
        await(() -> activity.playState == PlaybackState.PLAYING);
        assertEquals(activity.messages.get(1).timestamp + "t", activity.playingKey);
    }
}
