/*
 * Five rollout states: planned, rolled_out, rolled_back, running, paused.
 */
package app.content;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RolloutStatus {
    planned, rolled_out, rolled_back, running, paused;

    private static final EnumEntries<RolloutStatus> entries = EnumEntriesKt.enumEntries(values());
}
