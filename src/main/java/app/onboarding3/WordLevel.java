/*
 * Eighteen word levels in three tiers of six, declared from beginner through intermediate to
 * advanced; each holds only the resource id of its label, returned by getLabelRes().
 */
package app.onboarding3;

import kotlin.enums.EnumEntries;
import app.res.StringIds;

import kotlin.enums.EnumEntriesKt;

public enum WordLevel {
    WordBeginner1(StringIds.word_beginner_1),
    WordBeginner2(StringIds.word_beginner_2),
    WordBeginner3(StringIds.word_beginner_3),
    WordBeginner4(StringIds.word_beginner_4),
    WordBeginner5(StringIds.word_beginner_5),
    WordBeginner6(StringIds.word_beginner_6),
    WordIntermediate1(StringIds.word_intermediate_1),
    WordIntermediate2(StringIds.word_intermediate_2),
    WordIntermediate3(StringIds.word_intermediate_3),
    WordIntermediate4(StringIds.word_intermediate_4),
    WordIntermediate5(StringIds.word_intermediate_5),
    WordIntermediate6(StringIds.word_intermediate_6),
    WordAdvanced1(StringIds.word_advanced_1),
    WordAdvanced2(StringIds.word_advanced_2),
    WordAdvanced3(StringIds.word_advanced_3),
    WordAdvanced4(StringIds.word_advanced_4),
    WordAdvanced5(StringIds.word_advanced_5),
    WordAdvanced6(StringIds.word_advanced_6);

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());
    /**
     * No separate rank is stored, so any order comes from ordinal(), which runs from 0 for
     * WordBeginner1 to 17 for WordAdvanced6; inserting a constant shifts every later ordinal.
     */
    private final int labelRes;

    WordLevel(int labelRes) {
        this.labelRes = labelRes;
    }

    public final int getLabelRes() {
        return this.labelRes;
    }
}
