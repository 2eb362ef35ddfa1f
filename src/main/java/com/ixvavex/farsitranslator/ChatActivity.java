/*
 * Shows and edits one stored conversation, which onCreate loads from ConversationStore; it ends at
 * once if no conversation matches the conversation_id extra. The messages list is the in-memory
 * source for every bubble: each change mutates it and calls redrawMessages, which rebuilds all
 * views. A turn enters either as typed text through sendMessage or as audio through startRecording
 * and stopRecording, which hand a temp file to SpeechTranscribeTask. Both routes end in
 * translation by worker tasks on the executor, and a provisional message or placeholder
 * illustration is placed first. Read-aloud state is tied to each bubble side by a token made from
 * the message timestamp.
 */
package com.ixvavex.farsitranslator;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.speech.ActionClickListener;
import app.speech.AiTranslator;
import app.speech.CacheKeys;
import app.speech.ChatClickListener;
import app.speech.ChatDialogListener;
import app.speech.ChatEditorActionListener;
import app.speech.ChatLongClickListener;
import app.speech.ChatMessage;
import app.speech.ChatStatusHandler;
import app.speech.ChatTextWatcher;
import app.speech.ChatUiRunnable;
import app.speech.Conversation;
import app.speech.ConversationStore;
import app.speech.DeleteMessageAction;
import app.speech.DialogClickListener2;
import app.speech.DialogConfirmAction;
import app.speech.ExplainToggleListener;
import app.speech.ExplanationTask;
import app.speech.Illustration;
import app.speech.IllustrationClickListener;
import app.speech.ImageLoader;
import app.speech.Language;
import app.speech.LanguagePair;
import app.speech.MessageClickListener;
import app.speech.MessageOptionsClickListener;
import app.speech.PlaybackState;
import app.speech.ResetUiTask;
import app.speech.SelectionActionCallback;
import app.speech.ShareAction;
import app.speech.Speaker;
import app.speech.SpeechTranscribeTask;
import app.speech.TranslateTask;
import app.speech.Transcription;
import app.speech.TranslationResult;
import app.speech.WordClickContext;
import app.speech.WordClickSpan;
import app.speech.WordRefreshTask;
import app.util.ApiKeyStore;

import databinding.ChatBinding;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Pair;
import kotlin.jvm.internal.Ref;
import kotlin.text.MatchResult;
import kotlin.text.Regex;

import ui.BaseActivity;

/**
 * One conversation (extra conversation_id): its messages as two-sided bubbles, typed or recorded turns
 * translated between the pair's languages, reading aloud, word explanations and illustrations.
 */
public final class ChatActivity extends BaseActivity {

    /** Words that alone do not make a spoken turn. */
    public static final Set<String> FILLER_WORDS = Set.of("uh", "uhm", "um", "umm", "hm", "hmm", "mm", "mmm", "mhm", "ah", "eh", "er", "erm", "oh");

    /**
     * Each tag becomes a small button under the input; its ActionClickListener gets the input
     * field, mode 5 and the tag text.
     */
    private static final String[] TAGS = {"[laughs]", "[whispers]", "[sighs]"};
    /**
     * Matches runs of non-whitespace, so punctuation stays on its word: in "salam, dost" the words
     * are "salam," and "dost".
     */
    private static final Regex WORD = new Regex("\\S+");
    /**
     * Shown by sendMessage, showExplainDialog and requestEmoji when the OpenRouter key is missing.
     */
    private static final String NO_KEY = "Add your OpenRouter API key in Settings first.";

    /**
     * Set once in onCreate from the intent; switchPair uses it to find this conversation in the
     * store, and editMessage uses it to write changes back.
     */
    public String conversationId;
    /**
     * Replaced by switchPair; translateAndAdd reads it once per call, so a turn in flight keeps
     * the pair it started with.
     */
    public LanguagePair conversationPair;
    /**
     * Positions in this list are the message indexes passed to tasks and listeners; editMessage
     * writes the store at the same index.
     */
    public final ArrayList<ChatMessage> messages = new ArrayList<>();
    /**
     * A cached pool, so translation, transcription, explanation and picture tasks each get a
     * thread, run side by side and may finish in any order.
     */
    public final ExecutorService executor = Executors.newCachedThreadPool();
    public ChatBinding binding;
    /**
     * True only from a successful start in startRecording until stopRecording or onDestroy; it
     * guards both of those, autoSpeak and showLevel.
     */
    public boolean recording;
    /** Message index and side (true: the original) that the next recording replaces; null for a new turn. */
    public Pair<Integer, Boolean> replaceTarget;
    /** The token of the side being read aloud, null when nothing is. */
    public String playingKey;
    /**
     * Only matters for the side whose token equals playingKey; speakIconFor reads both fields
     * together.
     */
    public PlaybackState playState = PlaybackState.IDLE;
    /** The read button of every bubble side, by its token. */
    public final HashMap<String, TextView> readButtons = new HashMap<>();

    /**
     * Bound to the main looper, so showLevel runs on the UI thread;
     * removeCallbacksAndMessages(null) ends the level loop.
     */
    private final Handler levelHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only while recording; stopRecording releases it and sets it back to null.
     */
    private MediaRecorder recorder;
    /**
     * The temp file in the cache dir; it is deleted on a failed start, on a stop with no audio, or
     * on destroy, and is otherwise handed to SpeechTranscribeTask.
     */
    private File recordFile;

    /** Whether the text is only filler words (or no words at all). */
    public static boolean isFiller(String text) {
        // The split is on any run of non-letters, so digits and punctuation only separate words:
        // "Um... hmm?" gives "um" and "hmm", so the result is true, and "42" alone gives no words
        // and is also true.
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}]+")) {
            if (!word.isEmpty() && !FILLER_WORDS.contains(word)) {
                return false;
            }
        }
        return true;
    }

    /** The sentence of text that holds start..end, with its closing mark. */
    public static String sentenceAround(ChatActivity activity, String text, int start, int end) {
        // Latin full stop, exclamation and question marks, the Arabic question mark and a newline
        // each end a sentence.
        String marks = ".!?؟\n";
        // Both ends are clamped, with from in 0..length and to in from..length, so reversed or
        // out-of-range indexes give a narrowed range instead of an exception.
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        if (to > from && marks.indexOf(text.charAt(to - 1)) >= 0) {
            to--; // the phrase already ends its sentence
        }
        // With "Hi. How are you? Fine." and "are" at 8..11, from walks back to 3, just after the
        // '.', and to walks forward to 15, the '?'; substring(3, 16) trimmed gives "How are you?".
        while (from > 0 && marks.indexOf(text.charAt(from - 1)) < 0) {
            from--;
        }
        while (to < text.length() && marks.indexOf(text.charAt(to)) < 0) {
            to++;
        }
        // to + 1 keeps the closing mark; the min covers text that ends with no mark.
        return text.substring(from, Math.min(to + 1, text.length())).trim();
    }

    /** Drops every item of a text selection menu but Illustrate (1) and Explain (2). */
    public static void removeTextMenuItems(ChatActivity activity, Menu menu) {
        // A null menu is ignored.
        if (menu == null) {
            return;
        }
        // Walks backwards so that each removal does not shift the items still to be visited.
        for (int i = menu.size() - 1; i >= 0; i--) {
            int id = menu.getItem(i).getItemId();
            if (id != 1 && id != 2) {
                menu.removeItem(id);
            }
        }
    }

    /**
     * Shows the explanation of phrase in toResponse in the explain dialog, from the cache or through a new
     * ExplanationTask; the caption's tag holds the sentence the phrase came from.
     */
    public static void loadExplanation(Ref.ObjectRef<Language> target, TextView caption, TextView toggle, ChatActivity activity,
            TextView body, String phrase, Language phraseLanguage, String model, Ref.IntRef requestId, ProgressBar progress,
            AlertDialog dialog, Language toResponse) {
        // The holder records which language the body now shows; the toggle listener holds the same
        // object.
        target.element = toResponse;
        // Each load takes a fresh number from the counter it shares with the toggle; the task gets
        // both its own id and the counter.
        int id = ++requestId.element;
        // showExplainDialog stores the source sentence here; it is part of the cache key, so the
        // same phrase in two different sentences is cached separately.
        String context = (String) caption.getTag();
        caption.setText(phraseLanguage.displayName() + " · explained in " + toResponse.displayName());
        // The toggle offers the other language of the pair than the one being shown.
        toggle.setText("⇄ " + activity.conversationPair.counterpart(toResponse).displayName());
        String cached = CacheKeys.cache.get(CacheKeys.buildCacheKey(phrase, phraseLanguage, toResponse, context));
        progress.setVisibility(cached == null ? View.VISIBLE : View.GONE);
        // The toggle is enabled only when the text came straight from the cache; on a miss it
        // stays disabled while the task runs.
        toggle.setEnabled(cached != null);
        body.setText(cached == null ? "" : cached);
        if (cached == null) {
            // On a miss the key is read from preferences at this moment and the task is queued
            // with every view it must fill.
            activity.executor.execute(new ExplanationTask(ApiKeyStore.getOpenRouterKey(activity), model, phrase, phraseLanguage,
                    toResponse, context, activity, id, requestId, dialog, progress, toggle, body));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        conversationId = getIntent().getStringExtra("conversation_id");
        // With no extra, or an id the store does not hold, the activity finishes before the
        // binding exists, so nothing below runs.
        Conversation conversation = conversationId == null ? null : ConversationStore.INSTANCE.findConversation(this, conversationId);
        if (conversation == null) {
            finish();
            return;
        }
        // langA becomes the pair's first language and langB its second.
        conversationPair = new LanguagePair(conversation.langA, conversation.langB);
        messages.addAll(conversation.messages);
        binding = ChatBinding.inflate(getLayoutInflater());
        setContentView(binding.root);

        // Each ChatClickListener gets this activity and a mode number, 0 to 7, one per control.
        binding.autoSpeakButton.setOnClickListener(new ChatClickListener(this, 0));
        binding.closeButton.setOnClickListener(new ChatClickListener(this, 1));
        binding.renameButton.setOnClickListener(new ChatClickListener(this, 2));
        binding.deleteButton.setOnClickListener(new ChatClickListener(this, 3));
        binding.summarizeButton.setOnClickListener(new ChatClickListener(this, 4));
        binding.settingsButton.setOnClickListener(new ChatClickListener(this, 5));
        binding.pairChip.setOnClickListener(new ChatClickListener(this, 6));
        binding.pairChip.setOnLongClickListener(new ChatLongClickListener(this));
        binding.micButton.setOnClickListener(new ChatClickListener(this, 7));
        binding.input.setOnEditorActionListener(new ChatEditorActionListener(this));
        binding.input.addTextChangedListener(new ChatTextWatcher(this));
        // One button per tag, added in TAGS order.
        for (String tag : TAGS) {
            Button button = new Button(this, null, android.R.attr.buttonStyleSmall);
            button.setText(tag);
            button.setAllCaps(false);
            button.setOnClickListener(new ActionClickListener(binding.input, 5, tag));
            binding.tagRow.addView(button);
        }
        // Speaker reports playback to this handler; onDestroy clears it only while it still
        // belongs to this activity.
        Speaker.listener = new ChatStatusHandler(0, this);
        updateConversationLabel(conversation);
        updateAutoSpeakButton();
        updateMicButton();
        // The first draw scrolls to the newest message.
        redrawMessages(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from Settings: the switches may have changed.
        updateAutoSpeakButton();
        // Redrawing picks up a changed illustrations_enabled switch without scrolling away from
        // where the user was.
        redrawMessages(false);
    }

    @Override
    protected void onDestroy() {
        // Only the handler this activity installed is removed, and speech is stopped only then, so
        // a handler installed later by another receiver is left alone.
        if (Speaker.listener instanceof ChatStatusHandler handler && handler.receiver == this) {
            Speaker.listener = null;
            Speaker.stopSpeaking();
        }
        // A recording still running at destroy is released without stop() and its file deleted, so
        // no transcription starts.
        if (recording) {
            recording = false;
            levelHandler.removeCallbacksAndMessages(null);
            recorder.release();
            recordFile.delete();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as from an interrupted request, counts as a denial; the only
        // request made here is code 1 from startRecording.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startRecording();
        } else {
            // Clears any pending re-record so that a later recording makes a new turn.
            replaceTarget = null;
            Toast.makeText(this, "Recording needs the microphone permission.", Toast.LENGTH_LONG).show();
        }
    }

    public void setStatus(String text) {
        binding.status.setText(text);
        // An empty text hides the status row.
        binding.status.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Rebuilds every bubble; scrollToEnd brings the last one into view. */
    public void redrawMessages(boolean scrollToEnd) {
        // readButtons is cleared together with the views, so it only ever holds the buttons of the
        // current bubbles.
        binding.messageList.removeAllViews();
        readButtons.clear();
        // Read once per redraw; the default is on.
        boolean words = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("illustrations_enabled", true);
        for (int i = 0; i < messages.size(); i++) {
            ChatMessage message = messages.get(i);
            LinearLayout row = new LinearLayout(this);
            row.setBaselineAligned(false);
            View original = bubbleSide(i, message, true, words);
            View translation = bubbleSide(i, message, false, words);
            // The original side goes left when originalOnLeft is set, otherwise the translation
            // does; each half has equal weight.
            row.addView(message.originalOnLeft ? original : translation, half());
            row.addView(message.originalOnLeft ? translation : original, half());
            binding.messageList.addView(row);
        }
        if (scrollToEnd) {
            // Posted to the scroll view's queue, so it runs after the rows just added are in
            // place.
            binding.scroll.post(new ChatUiRunnable(this, 0));
        }
    }

    /** Reads the translation of a new message aloud when auto-read is on. */
    public void autoSpeak(int position) {
        // Skipped while recording, for a position outside the list, and when auto_speak is off,
        // which is the default.
        if (recording || position < 0 || position >= messages.size()
                || !getSharedPreferences("settings", MODE_PRIVATE).getBoolean("auto_speak", false)) {
            return;
        }
        ChatMessage message = messages.get(position);
        // The same token as the bubble's read button, so that button can show this playback.
        Speaker.speak(this, message.translatedText, message.translatedLanguage, token(message, false));
    }

    /** Shows text (language: the recogniser's guess, or null) as a provisional bubble and translates it. */
    public void translateAndAdd(String text, Language language) {
        LanguagePair pair = conversationPair;
        // The recogniser's language wins; otherwise the pair's detector is used. If both fail, the
        // bubble shows pair.first, but source stays null for TranslateTask.
        Language source = language != null ? language : pair.detectLanguage(text);
        Language shown = source != null ? source : pair.first;
        // The translation starts as "…"; the original goes on the left when its language is the
        // pair's first.
        ChatMessage provisional = new ChatMessage(text, shown, "…", pair.counterpart(shown), System.currentTimeMillis(),
                shown == pair.first, new ArrayList(), new ArrayList());
        // The message is appended before the task starts, and the task receives its index,
        // messages.size() - 1.
        messages.add(provisional);
        redrawMessages(true);
        setStatus("Translating…");
        executor.execute(new TranslateTask(ApiKeyStore.getOpenRouterKey(this), model(), text, pair, source, provisional, this,
                messages.size() - 1, 0));
    }

    /** Sends the typed text. */
    public void sendMessage() {
        // Trimmed, so whitespace-only input does nothing and is left in the field.
        String text = binding.input.getText().toString().trim();
        if (text.isEmpty()) {
            return;
        }
        // The key is checked before the field is cleared, so the typed text survives the trip to
        // Settings.
        if (!ApiKeyStore.hasApiKey(this)) {
            Toast.makeText(this, NO_KEY, Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, SettingsActivity.class));
            return;
        }
        binding.input.setText("");
        translateAndAdd(text, null);
    }

    /** Records a turn into the cache dir, asking for the microphone first when needed. */
    public void startRecording() {
        if (recording) {
            return;
        }
        // Asks for the permission and returns; onRequestPermissionsResult calls this method again
        // on a grant, so replaceTarget is kept across the request.
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            return;
        }
        // The Groq key is needed by the transcription task in stopRecording; it is checked before
        // any recorder or file is made.
        if (pref("groq_key", "").isEmpty()) {
            replaceTarget = null;
            Toast.makeText(this, "Add your Groq and OpenRouter API keys in Settings first.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, SettingsActivity.class));
            return;
        }
        // Any reading aloud stops before the microphone opens.
        Speaker.stopSpeaking();
        // Reset so the catch block only deletes a file created in this attempt.
        recordFile = null;
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            // If createTempFile throws, recordFile stays null and the catch skips the delete.
            recordFile = File.createTempFile("recording_", ".m4a", getCacheDir());
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            // The recorder is released on every failure, including one before prepare.
            mediaRecorder.release();
            if (recordFile != null) {
                recordFile.delete();
            }
            replaceTarget = null;
            setStatus("Error: " + e.getMessage());
            return;
        }
        // The recorder is stored, and recording set, only after start() succeeded.
        recorder = mediaRecorder;
        recording = true;
        updateMicButton();
        setStatus("Listening… tap again to stop.");
        // Starts the 50 ms level loop, which runs until recording is false.
        showLevel();
    }

    /** Ends the recording and hands the file to SpeechTranscribeTask. */
    public void stopRecording() {
        if (!recording) {
            return;
        }
        // Cleared first, so a showLevel already running returns without touching the released
        // recorder.
        recording = false;
        levelHandler.removeCallbacksAndMessages(null);
        // The ring is reset to rest: no level, phase 0.
        binding.micRing.level = 0f;
        binding.micRing.phase = 0f;
        binding.micRing.invalidate();
        boolean saved = true;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any audio was written.
            saved = false;
        }
        // Released whether or not stop() succeeded.
        recorder.release();
        recorder = null;
        updateMicButton();
        // Read and cleared before the branch, so neither outcome leaves a pending re-record
        // behind.
        Pair<Integer, Boolean> target = replaceTarget;
        replaceTarget = null;
        if (!saved) {
            recordFile.delete();
            setStatus("Didn't catch any speech — try again.");
            return;
        }
        setStatus("Transcribing…");
        // Both keys and the model are read now; the task gets the file and the target, where a
        // null target means a new turn.
        executor.execute(new SpeechTranscribeTask(pref("groq_key", ""), recordFile, this, target,
                ApiKeyStore.getOpenRouterKey(this), model()));
    }

    /** The mic button: stop while recording, send when text is typed, else record. */
    public void updateMicButton() {
        boolean typed = !binding.input.getText().toString().trim().isEmpty();
        // The send icon appears only when text is typed and no recording runs; typing during a
        // recording still shows the speak icon and "Stop recording".
        binding.micButton.setImageResource(typed && !recording ? android.R.drawable.ic_menu_send : android.R.drawable.ic_btn_speak_now);
        binding.micButton.setBackgroundResource(recording ? R.drawable.chat_mic_recording : R.drawable.chat_mic);
        binding.micButton.setContentDescription(recording ? "Stop recording" : typed ? "Send" : "Record");
    }

    public void updateAutoSpeakButton() {
        boolean on = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("auto_speak", false);
        binding.autoSpeakButton.setImageResource(on ? android.R.drawable.ic_lock_silent_mode_off : android.R.drawable.ic_lock_silent_mode);
        binding.autoSpeakButton.setContentDescription(on ? "Auto-read on" : "Auto-read off");
    }

    /** The title (or creation date) and the pair chip. */
    public void updateConversationLabel(Conversation conversation) {
        if (conversation != null) {
            // A null title falls back to the creation time, as a medium date with a short time.
            binding.title.setText(conversation.title != null ? conversation.title
                    : DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(conversation.createdAt)));
        }
        // The chip is updated even when conversation is null, as after a switchPair that found no
        // match.
        binding.pairChip.setText(conversationPair.first.displayName() + " ⇄ " + conversationPair.second.displayName());
    }

    /** Makes pair this conversation's languages, also in the store. */
    public void switchPair(LanguagePair pair) {
        conversationPair = pair;
        ConversationStore store = ConversationStore.INSTANCE;
        // Loads the whole list, changes the matching entry and saves all of it back; the in-memory
        // pair changes whether or not a match is found.
        ArrayList conversations = store.loadConversations(this);
        Conversation found = null;
        for (Object item : conversations) {
            if (((Conversation) item).id.equals(conversationId)) {
                found = (Conversation) item;
                found.langA = pair.first;
                found.langB = pair.second;
            }
        }
        store.saveConversations(this, conversations);
        updateConversationLabel(found);
    }

    /** The read button's face for a bubble side: idle, starting or playing. */
    public CharSequence speakIconFor(String key) {
        // Not active shows the speaker icon; active and PLAYING shows pause; active in any other
        // state shows the play icon.
        boolean active = key.equals(playingKey);
        boolean playing = active && playState == PlaybackState.PLAYING;
        SpannableString face = new SpannableString(!active ? "🔊" : playing ? "⏸" : "…");
        Drawable icon = getDrawable(!active ? android.R.drawable.ic_lock_silent_mode_off
                : playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        // A 28 dp square; the image span covers the whole placeholder text.
        icon.setBounds(0, 0, dp(28), dp(28));
        face.setSpan(new ImageSpan(icon), 0, face.length(), 0);
        return face;
    }

    /** The explain dialog for phrase (in language), context being the sentence it came from. */
    public void showExplainDialog(String phrase, Language language, String context) {
        // Checked before any view is built, so no empty dialog opens without a key.
        if (!ApiKeyStore.hasApiKey(this)) {
            Toast.makeText(this, NO_KEY, Toast.LENGTH_LONG).show();
            return;
        }
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setPadding(dp(24), dp(8), dp(24), 0);
        TextView caption = new TextView(this);
        // loadExplanation reads the sentence back from this tag.
        caption.setTag(context);
        TextView toggle = new TextView(this);
        toggle.setPadding(0, dp(8), 0, dp(8));
        ProgressBar progress = new ProgressBar(this);
        TextView body = new TextView(this);
        body.setTextIsSelectable(true);
        box.addView(caption);
        box.addView(toggle);
        box.addView(progress);
        box.addView(body);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(phrase);
        builder.setView(box);
        builder.setPositiveButton("Close", null);
        // The Copy listener gets the body view and mode 2.
        builder.setNeutralButton("Copy", new DialogClickListener2(this, body, 2));
        AlertDialog dialog = builder.show();
        // By default the explanation is in the pair's other language; explain_in_phrase_language
        // switches it to the phrase's own.
        boolean inPhraseLanguage = getSharedPreferences("settings", MODE_PRIVATE).getBoolean("explain_in_phrase_language", false);
        Language response = inPhraseLanguage ? language : conversationPair.counterpart(language);
        // These holders are shared by the toggle listener and loadExplanation for the life of the
        // dialog.
        Ref.ObjectRef<Language> target = new Ref.ObjectRef<>();
        Ref.IntRef requestId = new Ref.IntRef();
        // Read once, so toggling languages keeps the same model.
        String model = model();
        toggle.setOnClickListener(new ExplainToggleListener(this, target, language, caption, toggle, body, phrase, model,
                requestId, progress, dialog));
        loadExplanation(target, caption, toggle, this, body, phrase, language, model, requestId, progress, dialog, response);
    }

    /** Asks for the picture prompt of word (prompt: the one to edit, or null for the default). */
    public void showImagePromptDialog(int index, Integer slot, String word, String prompt, boolean original) {
        EditText edit = new EditText(this);
        // With no prompt to edit, a default flashcard prompt naming the word is used.
        edit.setText(prompt != null ? prompt : "A simple, clear picture of " + word + ". Vocabulary flashcard illustration, plain uncluttered background. Absolutely no text, no letters, no numbers, no captions, no writing of any kind anywhere in the image.");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Picture of \"" + word + "\"");
        builder.setView(edit);
        // The listener gets the edit field and everything generateImage needs.
        builder.setPositiveButton("Generate", new ChatDialogListener(edit, this, index, original, word, slot));
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    /** A fal picture of word under one side of message index, in place of slot when given. */
    public void generateImage(int index, Integer slot, String word, String prompt, boolean original) {
        String falKey = pref("fal_key", "");
        if (falKey.isEmpty()) {
            Toast.makeText(this, "Add your Fal.ai API key in Settings first.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, SettingsActivity.class));
            return;
        }
        List<Illustration> list = illustrations(index, original);
        // A slot outside the list counts as new, so the picture is appended.
        Illustration previous = slot != null && slot < list.size() ? list.get(slot) : null;
        // The placeholder has an empty imageUrl, so bubbleSide draws it as "…" without a tap
        // listener.
        int at = placeholder(list, slot, previous, new Illustration(word, "", prompt, null));
        // The task gets the list, the placeholder's position and the replaced illustration, if
        // any.
        executor.execute(new WordRefreshTask(falKey, prompt, at, list, word, this, index, previous));
    }

    /** An emoji for word under one side of message index, in place of slot when given. */
    public void requestEmoji(int index, boolean original, String word, Integer slot) {
        if (!ApiKeyStore.hasApiKey(this)) {
            Toast.makeText(this, NO_KEY, Toast.LENGTH_LONG).show();
            return;
        }
        List<Illustration> list = illustrations(index, original);
        Illustration previous = slot != null && slot < list.size() ? list.get(slot) : null;
        int at = placeholder(list, slot, previous, new Illustration(word, "", "", null));
        // Emoji requests use the OpenRouter key and model; pictures use the fal key.
        executor.execute(new WordRefreshTask(ApiKeyStore.getOpenRouterKey(this), model(), word, at, list, this, index, previous));
    }

    /** The illustration at slot under one side of message index, with Share, Regenerate and Delete. */
    public void showImageDialog(int index, boolean original, int slot, Illustration illustration) {
        Ref.ObjectRef<AlertDialog> dialog = new Ref.ObjectRef<>();
        Ref.ObjectRef<Bitmap> bitmap = new Ref.ObjectRef<>();
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        // An emoji is shown as large text; otherwise the image is loaded from its URL.
        if (illustration.emoji != null) {
            TextView emoji = new TextView(this);
            emoji.setText(illustration.emoji);
            emoji.setTextSize(96);
            box.addView(emoji);
        } else {
            ImageView image = new ImageView(this);
            image.setAdjustViewBounds(true);
            // The handler gets the bitmap holder, and ShareAction reads the same holder.
            ImageLoader.loadImage(image, illustration.imageUrl, executor, new ChatStatusHandler(1, bitmap));
            box.addView(image, new LinearLayout.LayoutParams(dp(280), dp(280)));
        }
        LinearLayout actions = new LinearLayout(this);
        box.addView(actions);
        addAction(actions, "Share", new ShareAction(this, illustration, bitmap, 0));
        addAction(actions, "Regenerate", new DialogConfirmAction(dialog, illustration, this, index, original, slot));
        addAction(actions, "Delete", new DeleteMessageAction(dialog, this, index, original, slot));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(illustration.word);
        builder.setView(box);
        builder.setPositiveButton("Close", null);
        // The holder is filled after show(), and the actions read it when clicked.
        dialog.element = builder.show();
    }

    /**
     * Puts a re-recorded transcription into one side of message index (editPhrase: the original, which is
     * translated again); runs on the worker thread, finishing with ResetUiTask.
     */
    public void editMessage(int index, Boolean editPhrase, Transcription transcription, String key, String model) {
        ChatMessage message = messages.get(index);
        ChatMessage updated;
        if (editPhrase) {
            // This runs on a worker thread, so every UI change goes through runOnUiThread.
            runOnUiThread(new ChatUiRunnable(this, 2));
            LanguagePair pair = conversationPair;
            Language hint = ConversationStore.parseLanguage(transcription.language);
            // The recogniser's language is passed as a hint only when the pair contains it.
            TranslationResult result = AiTranslator.translate(key, model, transcription.text, pair,
                    hint != null && pair.contains(hint) ? hint : null);
            // The new sides follow the translation result, and the original goes on the left when
            // its source is the pair's first language.
            updated = ChatMessage.copy(message, transcription.text, result.source, result.text, result.target,
                    result.source == pair.first, 0);
        } else {
            updated = ChatMessage.copy(message, null, null, transcription.text, null, false, 251);
        }
        // The in-memory list and the store are updated at the same index before the UI is reset.
        messages.set(index, updated);
        ConversationStore.INSTANCE.replaceMessage(this, conversationId, index, updated);
        runOnUiThread(new ResetUiTask(index, this, editPhrase));
    }

    // One side of a bubble: the text (words tappable when illustrations are on), its read button and its
    // illustrations.
    private View bubbleSide(int index, ChatMessage message, boolean original, boolean words) {
        // The chosen side decides the text, language and token used for every view below.
        String text = original ? message.text : message.translatedText;
        Language language = original ? message.language : message.translatedLanguage;
        String token = token(message, original);
        LinearLayout side = new LinearLayout(this);
        side.setOrientation(LinearLayout.VERTICAL);
        side.setBackgroundResource(original ? R.drawable.chat_bubble_original : R.drawable.chat_bubble_translation);
        side.setPadding(dp(10), dp(10), dp(10), dp(6));
        MessageOptionsClickListener options = new MessageOptionsClickListener(index, this, original);
        side.setOnClickListener(options);

        TextView body = new TextView(this);
        body.setTextColor(0xFF212121);
        body.setTextSize(17);
        // Text direction follows the language, so a right-to-left language reads right-to-left
        // even when it starts with Latin characters.
        body.setTextDirection(language.rightToLeft ? View.TEXT_DIRECTION_RTL : View.TEXT_DIRECTION_LTR);
        body.setTextIsSelectable(true);
        body.setCustomSelectionActionModeCallback(new SelectionActionCallback(this, body, language, index, original));
        // When illustrations are on, each word gets its own span, and LinkMovementMethod lets taps
        // reach those spans.
        if (words) {
            SpannableString spans = new SpannableString(text);
            WordClickContext info = new WordClickContext(this, index, original, language, text);
            for (Iterator<MatchResult> it = WORD.findAll(text, 0).iterator(); it.hasNext(); ) {
                MatchResult match = it.next();
                // Kotlin ranges are inclusive, so last + 1 gives the exclusive end: "salam" at
                // 0..4 spans 0..5.
                spans.setSpan(new WordClickSpan(match, info), match.getRange().getFirst(), match.getRange().getLast() + 1, 0);
            }
            body.setText(spans);
            body.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            body.setText(text);
            // Without spans, a tap on the text opens the same options menu as a tap on the bubble.
            body.setOnClickListener(options);
        }
        // Wrapped, so that a tap beside the text or the read button reaches the bubble's edit menu.
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        wrap.gravity = language.rightToLeft ? Gravity.END : Gravity.START;
        side.addView(body, wrap);

        TextView read = new TextView(this);
        read.setText(speakIconFor(token));
        read.setPadding(0, dp(6), dp(6), 0);
        read.setOnClickListener(new MessageClickListener(this, text, language, token, 2));
        // The button is registered under its token, so playback changes can redraw it without
        // rebuilding the bubble.
        readButtons.put(token, read);
        side.addView(read, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        List<Illustration> list = original ? message.originalIllustrations : message.translatedIllustrations;
        if (!list.isEmpty()) {
            LinearLayout strip = new LinearLayout(this);
            for (int slot = 0; slot < list.size(); slot++) {
                Illustration illustration = list.get(slot);
                View view;
                // Three cases: an emoji as large text, an empty URL as the "…" placeholder, or an
                // image loaded from its URL.
                if (illustration.emoji != null || illustration.imageUrl.isEmpty()) {
                    TextView face = new TextView(this);
                    face.setGravity(Gravity.CENTER);
                    face.setTextSize(illustration.emoji != null ? 36 : 20);
                    face.setText(illustration.emoji != null ? illustration.emoji : "…");
                    if (illustration.emoji == null) {
                        face.setBackgroundResource(R.drawable.chat_placeholder);
                    }
                    view = face;
                } else {
                    ImageView image = new ImageView(this);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.loadImage(image, illustration.imageUrl, executor, null);
                    view = image;
                }
                // Placeholders get no tap listener, so an unfinished illustration cannot be
                // opened.
                if (illustration.emoji != null || !illustration.imageUrl.isEmpty()) {
                    view.setOnClickListener(new IllustrationClickListener(this, index, original, slot, illustration, 0));
                }
                LinearLayout.LayoutParams size = new LinearLayout.LayoutParams(dp(64), dp(64));
                size.setMarginEnd(dp(4));
                strip.addView(view, size);
            }
            HorizontalScrollView scroller = new HorizontalScrollView(this);
            scroller.addView(strip);
            side.addView(scroller);
        }
        return side;
    }

    private LinearLayout.LayoutParams half() {
        // Width 0 with weight 1 gives both halves of the row equal width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        params.setMargins(dp(3), dp(4), dp(3), dp(4));
        return params;
    }

    private void addAction(LinearLayout row, String label, kotlin.jvm.functions.Function0<?> action) {
        Button button = new Button(this);
        button.setText(label);
        button.setOnClickListener(v -> action.invoke());
        row.addView(button);
    }

    private List<Illustration> illustrations(int index, boolean original) {
        ChatMessage message = messages.get(index);
        return original ? message.originalIllustrations : message.translatedIllustrations;
    }

    // Shows placeholder in slot (or after the last illustration) while a WordRefreshTask runs; its index.
    private int placeholder(List<Illustration> list, Integer slot, Illustration previous, Illustration placeholder) {
        // previous is non-null only for a slot inside the list, which is then replaced in place.
        int at = previous != null ? slot : list.size();
        if (previous != null) {
            list.set(at, placeholder);
        } else {
            list.add(placeholder);
        }
        // No scroll, so the view stays where the user tapped.
        redrawMessages(false);
        return at;
    }

    // Feeds the recorder's level to the ring every 50 ms while recording.
    private void showLevel() {
        if (!recording) {
            return;
        }
        // getMaxAmplitude gives the peak since the last call, in 0..32767; the square root lifts
        // quiet input, so 8192 gives 0.25 and a level of 0.5.
        binding.micRing.level = (float) Math.sqrt(recorder.getMaxAmplitude() / 32767f);
        binding.micRing.phase += 0.3f;
        binding.micRing.invalidate();
        // Re-posts itself every 50 ms; the loop ends when recording is false or the handler is
        // cleared.
        levelHandler.postDelayed(this::showLevel, 50);
    }

    private static String token(ChatMessage message, boolean original) {
        // The timestamp plus "o" for the original or "t" for the translation, so 12345 gives
        // "12345o" and "12345t".
        return message.timestamp + (original ? "o" : "t");
    }

    private String pref(String key, String fallback) {
        String value = getSharedPreferences("settings", MODE_PRIVATE).getString(key, fallback);
        // A null value becomes the fallback; any other value is trimmed.
        return value == null ? fallback : value.trim();
    }

    private String model() {
        String model = pref("model", "");
        // An empty or unset model setting falls back to openai/gpt-4o-mini.
        return model.isEmpty() ? "openai/gpt-4o-mini" : model;
    }

    private int dp(int value) {
        // Rounds dp to pixels: at density 2.625, 28 dp gives 73.5, rounded to 74.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
