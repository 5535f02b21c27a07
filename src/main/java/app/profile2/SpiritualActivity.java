/*
 * Lists five spiritual activities, each storing a display label and a string resource id set by
 * the constructor.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Spiritual activity options.
 */
public enum SpiritualActivity {
   CHURCH("Going to church", ResourceIds.activity_church),
   BIBLE("Reading the Bible", ResourceIds.activity_bible),
   NATURE("Spending time in nature", ResourceIds.activity_nature),
   PRAYING("Praying", ResourceIds.activity_praying),
   COMMUNITY("Serving my community", ResourceIds.activity_community);

   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;
   private final int stringRes;

   /**
    * Arguments are the label, then the resource id, matching each entry declaration, such as
    * CHURCH with "Going to church".
    */
   SpiritualActivity(String label, int stringRes) {
      this.label = label;
      this.stringRes = stringRes;
   }
}
