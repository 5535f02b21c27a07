/*
 * Two-way direction with the values Forward and Backward.
 */
package onboarding2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Direction {
   Forward,
   Backward;

   private static final EnumEntries lookup = EnumEntriesKt.enumEntries(values());
}
