/*
 * Eleven reactions, each with a fixed speed factor between 0.7 (Pat) and 2.1 (Stretch); Nod and
 * Giggle share 1.3, and Wink and Squawk share 1.0.
 */
package app.scene;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ReactionSpeed {
    Nod(1.3d),
    Yes(1.5d),
    No(1.4d),
    Wink(1.0d),
    Tilt(1.7d),
    Scratch(1.9d),
    Stretch(2.1d),
    Giggle(1.3d),
    Squawk(1.0d),
    Flinch(0.8d),
    Pat(0.7d);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final double speed;

    ReactionSpeed(double speed) {
        this.speed = speed;
    }

    public final double getSpeed() {
        return this.speed;
    }
}
