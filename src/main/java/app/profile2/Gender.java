/*
 * Lists four gender choices, each holding a display label, a value and a string resource id. In
 * every entry the label and value strings are identical.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Gender options.
 */
public enum Gender {
   FEMALE("female", "female", ResourceIds.gender_female),
   MALE("male", "male", ResourceIds.gender_male),
   OTHERS("others", "others", ResourceIds.gender_others),
   PREFER_NOT_SAY("prefer not to say", "prefer not to say", ResourceIds.gender_prefer_not_say);

   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;
   private final String value;
   private final int stringRes;

   /**
    * The first argument is the label and the second the value, so the constructor order must match
    * the entry declarations.
    */
   Gender(String label, String value, int stringRes) {
      this.label = label;
      this.value = value;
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
}
