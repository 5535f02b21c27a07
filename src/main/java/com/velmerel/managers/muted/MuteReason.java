/*
 * Declares three mute reasons as enum constants and builds a Kotlin entries list once at class
 * load.
 */
package com.velmerel.managers.muted;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum MuteReason {
   muted,
   dislike,
   report;

   private static final EnumEntries entries;

   static {
      entries = EnumEntriesKt.enumEntries(values());
   }
}
