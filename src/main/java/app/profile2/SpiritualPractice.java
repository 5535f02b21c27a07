/*
 * Lists five spiritual practice choices, each with a display label and a string resource id.
 * getStringRes exposes the resource, and getEntries exposes the ordered list.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Spiritual practice options.
 */
public enum SpiritualPractice {
   ACTIVELY_PRACTICING("Actively practicing", ResourceIds.practice_actively_practicing),
   EXPLORING("Exploring", ResourceIds.practice_exploring),
   LAPSED("Lapsed", ResourceIds.practice_lapsed),
   SPIRITUAL_NOT_RELIGIOUS("Spiritual but not religious", ResourceIds.practice_spiritual_not_religious),
   OTHER("Other", ResourceIds.practice_other);

   /**
    * Built once from values() at class load, so the list order matches the declarations, ending
    * with OTHER.
    */
   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;
   private final int stringRes;

   SpiritualPractice(String label, int stringRes) {
      this.label = label;
      this.stringRes = stringRes;
   }

   public static EnumEntries getEntries() {
      return ENTRIES;
   }

   public final int getStringRes() {
      return this.stringRes;
   }
}
