/*
 * Four parts of speech, listed in declaration order by getEntries. Each one maps to a label string
 * chosen by the switch in getLabel.
 */
package app.content;

import kotlin.NoWhenBranchMatchedException;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PartOfSpeech {
    Verb,
    Noun,
    Adjective,
    Adverb;

    private static final EnumEntries<PartOfSpeech> entries = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PartOfSpeech> getEntries() {
        return entries;
    }

    public final String getLabel() {
        String label;

        // Every constant has its own case, so adding a constant without a case here sends it to
        // the throwing default.
        switch (this) {
            case Verb:
                label = "";
                break;
            case Noun:
                label = "";
                break;
            case Adjective:
                label = "";
                break;
            case Adverb:
                label = "";
                break;
            default:
                // Unreachable for the four declared constants. Kotlin's exhaustive-when guard.
                throw new NoWhenBranchMatchedException();
        }

        return label;
    }
}
