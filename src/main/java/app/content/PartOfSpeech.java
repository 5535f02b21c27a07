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
        String str;

        switch (this) {
            case Verb:
                str = "";
                break;
            case Noun:
                str = "";
                break;
            case Adjective:
                str = "";
                break;
            case Adverb:
                str = "";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }

        return str;
    }
}
