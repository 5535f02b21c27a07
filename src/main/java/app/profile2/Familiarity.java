/*
 * Lists three familiarity levels from most to least familiar, each holding a label and a string
 * resource id. Its accessors are getStringRes and getEntries.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Familiarity options.
 */
public enum Familiarity {
   VERY_FAMILIAR("Very Familiar", ResourceIds.familiarity_very),
   SOMEWHAT_FAMILIAR("Somewhat familiar", ResourceIds.familiarity_somewhat),
   NOT_FAMILIAR("Not familiar at all", ResourceIds.familiarity_none);

   /**
    * Created once from values(), so it keeps declaration order.
    */
   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;
   private final int stringRes;

   Familiarity(String label, int stringRes) {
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
