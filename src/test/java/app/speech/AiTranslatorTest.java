/*
 * Checks the translation helpers under Robolectric, with apistub.ApiStandIn started once in the
 * static block before any test runs. The tests cover reading the source language and the text from
 * a model reply, and choosing a language from a model hint, the pair and the text's script. They
 * also cover pulling the first matching JSON field, parsing language names, and a save-and-load
 * round trip of conversations, including messages written without an originalOnLeft flag.
 */
package app.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AiTranslatorTest {
    static {
        apistub.ApiStandIn.start();
    }

    private static final LanguagePair EN_FA = new LanguagePair(Language.ENGLISH, Language.FARSI);

    @Test
    public void translateReadsSourceAndTranslationFromTheReply() {
        // The expected text has no surrounding spaces, so the padded input comes back trimmed.
        // Farsi-script input resolves as a FARSI source, with ENGLISH, the other side of the pair,
        // as the target.
        TranslationResult r = AiTranslator.translate("or-key", "openai/gpt-4o-mini", " سلام ", EN_FA, null);
        assertEquals(Language.FARSI, r.source);
        assertEquals(Language.ENGLISH, r.target);
        assertEquals("[en] سلام", r.text);
    }

    @Test
    public void translateKeepsAFencedReplyWithNoLineBreakAfterTheFence() {
        // The system property sets the fence that the reply is wrapped in, here followed by a
        // space instead of a line break. The finally block clears it so that later tests get
        // unfenced replies.
        System.setProperty("apistub.fence", "```json ");
        try {
            TranslationResult r = AiTranslator.translate("or-key", "openai/gpt-4o-mini", "hello", EN_FA, null);
            assertEquals(Language.ENGLISH, r.source);
            assertEquals("[fa] hello", r.text);
        } finally {
            System.clearProperty("apistub.fence");
        }
    }

    @Test
    public void resolveLanguageTrustsModelThenHintInPairThenScriptThenFirst() {
        // A model hint naming a language in the pair wins: "Persian" gives FARSI even though
        // ENGLISH is passed fourth.
        assertEquals(Language.FARSI, AiTranslator.resolveLanguage("Persian", "سلام", EN_FA, Language.ENGLISH));
        // The model's "de" is outside the pair and is passed over, so the fourth argument, FARSI,
        // is in the pair and decides.
        assertEquals(Language.FARSI, AiTranslator.resolveLanguage("de", "سلام", EN_FA, Language.FARSI));
        // the text is the translation: Farsi script means the source was English
        assertEquals(Language.ENGLISH, AiTranslator.resolveLanguage(null, "سلام", EN_FA, Language.GERMAN));
        // Latin script with no model hint and no fourth argument is read as a translation into
        // English, so the source is FARSI.
        assertEquals(Language.FARSI, AiTranslator.resolveLanguage(null, "hello", EN_FA, null));
        // Neither the unknown code "xx", a missing fourth argument nor the Latin script settles a
        // German-French pair, so the pair's first language is returned.
        assertEquals(Language.GERMAN, AiTranslator.resolveLanguage("xx", "bonjour", new LanguagePair(Language.GERMAN, Language.FRENCH), null));
    }

    @Test
    public void firstValueFollowsKeyOrderIgnoresCaseAndSkipsNull() throws Exception {
        // Keys are matched in the object's own order, not in the argument order. Text is null and
        // is skipped, and translated comes next, so its number 5 is returned as the string "5",
        // even though translation is listed first.
        JSONObject o = new JSONObject("{\"Text\":null,\"translated\":5,\"translation\":\"x\"}");
        assertEquals("5", AiTranslator.firstValue(o, "translation", "translated", "text"));
        assertNull(AiTranslator.firstValue(o, "source", "lang"));
    }

    @Test
    public void parseLanguageMatchesCodeOrAliasThenLongerContainedAlias() {
        // Surrounding spaces and letter case are ignored when matching a code.
        assertEquals(Language.FARSI, ConversationStore.parseLanguage("  FA "));
        assertEquals(Language.FARSI, ConversationStore.parseLanguage("Persian"));
        // "Swiss German" matches through the contained alias for German.
        assertEquals(Language.GERMAN, ConversationStore.parseLanguage("Swiss German"));
        // contained aliases go by declaration order, not by position in the text
        assertEquals(Language.ENGLISH, ConversationStore.parseLanguage("persian or english"));
        // two-letter aliases never match inside a word
        assertNull(ConversationStore.parseLanguage("tent"));
        // Blank and null input both give null, and parseLanguageOr returns its default for empty
        // input.
        assertNull(ConversationStore.parseLanguage(" "));
        assertNull(ConversationStore.parseLanguage(null));
        assertEquals(Language.ITALIAN, ConversationStore.parseLanguageOr("", Language.ITALIAN));
    }

    @Test
    public void saveLoadRoundTripKeepsIllustrationsAndDefaultsOriginalOnLeft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One illustration has a URL and a null last field, the other has empty strings and an
        // emoji, so both shapes must survive the JSON round trip.
        List<Illustration> pics = List.of(new Illustration("sun", "https://fal.media/files/img-1.png", "a sun", null),
                new Illustration("cat", "", "", "🐱"));
        ArrayList<Conversation> list = new ArrayList<>(List.of(new Conversation("a", 5L, null, true, Language.POLISH, Language.DUTCH,
                new ArrayList<>(List.of(new ChatMessage("cześć", Language.POLISH, "hoi", Language.DUTCH, 7L, false, pics, List.of()))))));
        ConversationStore.INSTANCE.saveConversations(context, list);
        assertEquals(list, ConversationStore.INSTANCE.loadConversations(context));

        String msg = "{\"text\":\"%s\",\"language\":\"%s\",\"translatedText\":\"t\",\"translatedLanguage\":\"en\",\"timestamp\":1}";
        // Writes conversations.json in the files dir by hand, with messages that carry no
        // originalOnLeft flag.
        Files.writeString(new File(context.getFilesDir(), "conversations.json").toPath(),
                "[{\"id\":\"b\",\"createdAt\":2,\"langA\":\"en\",\"langB\":\"fa\",\"messages\":[" + String.format(msg, "hi", "en")
                        + "," + String.format(msg, "salam", "fa") + "]}]", StandardCharsets.UTF_8);
        List<ChatMessage> messages = ((Conversation) ConversationStore.INSTANCE.loadConversations(context).get(0)).messages;
        // With no stored flag, a message in the pair's langA (en) defaults to the left side and
        // one in langB (fa) to the right.
        assertEquals(true, messages.get(0).originalOnLeft);
        assertEquals(false, messages.get(1).originalOnLeft);
    }
}
