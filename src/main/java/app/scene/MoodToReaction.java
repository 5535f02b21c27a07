/*
 * Nineteen reactions, each bound to the MoodSpec of the same name, which supplies its duration and
 * intensity. Oh, Unsure, Searching, Maybe, Smug and Gasp have no reaction here.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Ordinals follow this declaration order, not MoodSpec's.
 */
public enum MoodToReaction {
    Hello(MoodSpec.Hello),
    Excited(MoodSpec.Excited),
    Yum(MoodSpec.Yum),
    Smile(MoodSpec.Smile),
    Thinking(MoodSpec.Thinking),
    Loving(MoodSpec.Loving),
    Proud(MoodSpec.Proud),
    Delighted(MoodSpec.Delighted),
    Explain(MoodSpec.Explain),
    Focused(MoodSpec.Focused),
    Playful(MoodSpec.Playful),
    Curious(MoodSpec.Curious),
    Oops(MoodSpec.Oops),
    Wow(MoodSpec.Wow),
    Confused(MoodSpec.Confused),
    Determined(MoodSpec.Determined),
    Hopeful(MoodSpec.Hopeful),
    Aha(MoodSpec.Aha),
    Hooray(MoodSpec.Hooray);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final MoodSpec reaction;

    MoodToReaction(MoodSpec moodSpec) {
        this.reaction = moodSpec;
    }

    public final MoodSpec getReaction() {
        return this.reaction;
    }
}
