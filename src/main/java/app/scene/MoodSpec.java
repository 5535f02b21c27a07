/*
 * Twenty-five mood presets, each carrying a duration and an intensity fixed by its constructor;
 * durations run from 1.8 to 3.4 and intensities from 0.3 to 1.4.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MoodSpec {
    /**
     * Value pairs are not unique (Wow and Curious both use 2.8 and 1.0), so identify presets by
     * constant, never by values.
     */
    Smile(2.2d, 1.0d),
    Delighted(2.8d, 0.9d),
    Excited(2.4d, 0.6d),
    Proud(3.0d, 1.2d),
    Hooray(1.9d, 0.4d),
    Loving(3.0d, 1.4d),
    Playful(1.8d, 0.6d),
    Oh(1.9d, 0.6d),
    Wow(2.8d, 1.0d),
    Curious(2.8d, 1.0d),
    Aha(2.0d, 0.5d),
    Thinking(3.4d, 1.4d),
    Unsure(2.3d, 0.8d),
    Confused(3.0d, 0.9d),
    Focused(2.8d, 1.2d),
    Searching(2.8d, 0.7d),
    Maybe(2.4d, 1.0d),
    Oops(2.8d, 0.6d),
    Determined(2.4d, 1.2d),
    Yum(2.4d, 1.0d),
    Hello(2.0d, 0.8d),
    Explain(2.6d, 0.7d),
    Hopeful(2.8d, 1.2d),
    Smug(2.8d, 1.2d),
    Gasp(2.0d, 0.3d);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final double duration;
    private final double intensity;

    MoodSpec(double duration, double intensity) {
        this.duration = duration;
        this.intensity = intensity;
    }

    public final double getDuration() {
        return this.duration;
    }

    public final double getIntensity() {
        return this.intensity;
    }
}
