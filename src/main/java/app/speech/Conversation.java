package app.speech;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/** A saved conversation: its title, pin state, language pair and messages. */
public final class Conversation {

    public final String id;

    public final long createdAt;

    public String title;

    public boolean pinned;

    public Language langA;

    public Language langB;

    /**
     * The reference is final but the list contents can change, and equality and hash follow those
     * contents.
     */
    public final List messages;

    public Conversation(String str, long j, String str2, boolean z, Language language, Language language2, List list) {
        this.id = str;
        this.createdAt = j;
        this.title = str2;
        this.pinned = z;
        this.langA = language;
        this.langB = language2;
        this.messages = list;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Conversation)) {
            return false;
        }
        Conversation conversation = (Conversation) obj;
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
        if (!Intrinsics.areEqual(this.messages, conversation.messages)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Uses the same fields as equals; a null title contributes 0. langA, langB and messages
        // must be non-null or this throws. Changing any mutable field changes the hash, so don't
        // mutate a Conversation while it is a key in a hash-based collection.
        int hashCode = Long.hashCode(this.createdAt) + (this.id.hashCode() * 31);
        int i = 0;
        String str = this.title;
        if (str != null) {
            i = str.hashCode();
        }
        return this.messages.hashCode() + ((this.langB.hashCode() + ((this.langA.hashCode() + ((Boolean.hashCode(this.pinned) + ((i + (hashCode * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        String str = this.title;
        boolean z = this.pinned;
        Language language = this.langA;
        Language language2 = this.langB;
        List list = this.messages;
        StringBuilder sb = new StringBuilder("Conversation(id=");
        sb.append(this.id);
        sb.append(", createdAt=");
        sb.append(this.createdAt);
        sb.append(", title=");
        sb.append(str);
        sb.append(", pinned=");
        sb.append(z);
        sb.append(", langA=");
        sb.append(language);
        sb.append(", langB=");
        sb.append(language2);
        sb.append(", messages=");
        sb.append(list);
        sb.append(")");
        return sb.toString();
    }
}
