/*
 * Holds one saved conversation as a value type with equality, hashing and a readable dump over all
 * seven fields. Title, pin state and both languages can be reassigned, while the id, creation time
 * and list reference stay fixed, though the list's contents can still change.
 */
package app.speech;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** A saved conversation: its title, pin state, language pair and messages. */
public final class Conversation {

    public final String id;

    public final long createdAt;

    /**
     * This is the only field whose null hashCode allows for; id, langA, langB and messages are
     * dereferenced there and must be set.
     */
    public String title;

    public boolean pinned;

    public Language langA;

    public Language langB;

    public final List messages;

    public Conversation(String id, long createdAt, String title, boolean pinned, Language langA, Language langB, List messages) {
        this.id = id;
        this.createdAt = createdAt;
        this.title = title;
        this.pinned = pinned;
        this.langA = langA;
        this.langB = langB;
        this.messages = messages;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Conversation)) {
            return false;
        }
        Conversation conversation = (Conversation) other;
        if (!Intrinsics.areEqual(this.id, conversation.id)) {
            return false;
        }
        if (this.createdAt != conversation.createdAt) {
            return false;
        }
        if (!Intrinsics.areEqual(this.title, conversation.title)) {
            return false;
        }
        if (this.pinned != conversation.pinned) {
            return false;
        }
        // Languages are compared by reference, not with equals.
        if (this.langA != conversation.langA) {
            return false;
        }
        if (this.langB != conversation.langB) {
            return false;
        }
        // Message lists compare element by element, so two conversations with the same id but
        // different messages are unequal.
        if (!Intrinsics.areEqual(this.messages, conversation.messages)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Fields are folded in the order id, createdAt, title, pinned, langA, langB, messages,
        // with the running value multiplied by 31 before each add. For example, an id hash of 1
        // and a createdAt hash of 2 give 33 before the title is added.
        int idAndCreatedHash = Long.hashCode(this.createdAt) + (this.id.hashCode() * 31);
        int titleHash = 0;
        String title = this.title;
        if (title != null) {
            titleHash = title.hashCode();
        }
        // Because title and messages feed the hash, changing either while the object sits in a
        // hash-based collection leaves it under the wrong bucket.
        return this.messages.hashCode() + ((this.langB.hashCode() + ((this.langA.hashCode() + ((Boolean.hashCode(this.pinned) + ((titleHash + (idAndCreatedHash * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        String title = this.title;
        boolean pinned = this.pinned;
        Language langA = this.langA;
        Language langB = this.langB;
        List messages = this.messages;
        StringBuilder sb = new StringBuilder("Conversation(id=");
        sb.append(this.id);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", title=");
        sb.append(title);
        sb.append(", pinned=");
        sb.append(pinned);
        sb.append(", langA=");
        sb.append(langA);
        sb.append(", langB=");
        sb.append(langB);
        sb.append(", messages=");
        sb.append(messages);
        sb.append(")");
        return sb.toString();
    }
}
