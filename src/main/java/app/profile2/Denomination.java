/*
 * Lists three denomination choices, each with a display label and a string resource id. They are
 * exposed one by one through the getters and as an ordered list through getEntries.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Supported denominations.
 */
public enum Denomination {
   DENOMINATION_CATHOLIC("Catholic", ResourceIds.denomination_catholic),
   DENOMINATION_PROTESTANT("Protestant", ResourceIds.denomination_protestant),
   DENOMINATION_MIX("Lapsed", ResourceIds.denomination_mix);

   /**
    * Constructor arguments are the label first, then the resource id. The list keeps declaration
    * order.
    */
   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;
   private final int stringRes;

   Denomination(String label, int stringRes) {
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
