/*
 * Lists four answers about how often reminders are used, from most frequent to unsure, each with a
 * label and a string resource id. getEntries returns them in that order.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Options describing how often reminders are used.
 */
public enum ReminderFrequency {
   FREQUENTLY("Multiple times a day", ResourceIds.reminder_frequency_frequently),
   DAILY("Once or twice a day", ResourceIds.reminder_frequency_daily),
   RARELY("Rarely, I forget to", ResourceIds.reminder_frequency_rarely),
   DONT_KNOW("I’m not sure how to", ResourceIds.reminder_frequency_dont_know);

   /**
    * Built once from values(), so repeated getEntries calls share one list.
    */
   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;
   private final int stringRes;

   ReminderFrequency(String label, int stringRes) {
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
