/*
 * Lists three usage levels from NEW to REGULAR, each with a display label and a string resource
 * id. getEntries returns them in declaration order.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * App usage options.
 */
public enum AppUsage {
   NEW("New", ResourceIds.app_usage_new),
   OCCASIONAL("Ocassionally", ResourceIds.app_usage_occasional),
   REGULAR("Regular use", ResourceIds.app_usage_regular);

   /**
    * Built once when the class loads, so every getEntries call returns the same list.
    */
   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;
   private final int stringRes;

   AppUsage(String label, int stringRes) {
      this.label = label;
      this.stringRes = stringRes;
   }

   public static EnumEntries getEntries() {
      return ENTRIES;
   }

   public final int getStringRes() {
      return this.stringRes;
   }

   public final String getLabel() {
      return this.label;
   }
}
