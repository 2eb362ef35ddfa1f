/*
 * Comparator with two modes: mode 0 orders Conversations with pinned ones first, and any other
 * mode orders Files oldest first by last-modified time.
 */
package app.speech;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (this.mode) {
            case 0:
                // Pinned conversations first
                return ((Comparable) ((Conversation) second).pinned).compareTo(Boolean.valueOf(((Conversation) first).pinned));
            default:
                // Oldest files first
                return ((Comparable) ((File) first).lastModified()).compareTo(Long.valueOf(((File) second).lastModified()));
        }
    }
}
