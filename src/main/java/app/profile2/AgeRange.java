/*
 * Lists six age brackets in ascending order, each with a display label, a storage key and a string
 * resource id. getEntries returns the ordered list built once from values().
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Available age ranges.
 */
public enum AgeRange {
   /**
    * The key differs from the label: FROM_13_TO_17 has label "13 to 17" and key "age_13_to_17".
    * The last bracket is open-ended, with key "age_55+".
    */
   FROM_13_TO_17("13 to 17", "age_13_to_17", ResourceIds.age_13_to_17),
   FROM_18_TO_24("18 to 24", "age_18_to_24", ResourceIds.age_18_to_24),
   FROM_25_TO_34("25 to 34", "age_25_to_34", ResourceIds.age_25_to_34),
   FROM_35_TO_44("35 to 44", "age_35_to_44", ResourceIds.age_35_to_44),
   FROM_45_TO_54("45 to 54", "age_45_to_54", ResourceIds.age_45_to_54),
   MORE_55("55+", "age_55+", ResourceIds.age_55_plus);

   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;
   private final String key;
   private final int stringRes;

   AgeRange(String label, String key, int stringRes) {
      this.label = label;
      this.key = key;
      this.stringRes = stringRes;
   }

   public static EnumEntries getEntries() {
      return ENTRIES;
   }

   public final String getLabel() {
      return this.label;
   }

   public final int getStringRes() {
      return this.stringRes;
   }

   public final String getKey() {
      return this.key;
   }
}
