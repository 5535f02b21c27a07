/*
 * Lists the twelve zodiac signs starting with Capricorn, each holding a label, a resource from
 * ResourceIds and one from AppDrawables. getIconRes, getImageRes and getEntries expose these
 * values.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.AppDrawables;
import app.resources.ResourceIds;

/**
 * Zodiac sign with its string and image resources.
 */
public enum ZodiacSign {
   /**
    * The second argument, a ResourceIds entry, becomes iconRes, and the third, an AppDrawables
    * entry, becomes imageRes. For CAPRICORN these are ResourceIds.zodiac_capricorn and
    * AppDrawables.zodiac_capricorn.
    */
   CAPRICORN("Capricorn", ResourceIds.zodiac_capricorn, AppDrawables.zodiac_capricorn),
   AQUARIUS("Aquarius", ResourceIds.zodiac_aquarius, AppDrawables.zodiac_aquarius),
   PISCES("Pisces", ResourceIds.zodiac_pisces, AppDrawables.zodiac_pisces),
   ARIES("Aries", ResourceIds.zodiac_aries, AppDrawables.zodiac_aries),
   TAURUS("Taurus", ResourceIds.zodiac_taurus, AppDrawables.zodiac_taurus),
   GEMINI("Gemini", ResourceIds.zodiac_gemini, AppDrawables.zodiac_gemini),
   CANCER("Cancer", ResourceIds.zodiac_cancer, AppDrawables.zodiac_cancer),
   LEO("Leo", ResourceIds.zodiac_leo, AppDrawables.zodiac_leo),
   VIRGO("Virgo", ResourceIds.zodiac_virgo, AppDrawables.zodiac_virgo),
   LIBRA("Libra", ResourceIds.zodiac_libra, AppDrawables.zodiac_libra),
   SCORPIO("Scorpio", ResourceIds.zodiac_scorpio, AppDrawables.zodiac_scorpio),
   SAGITTARIUS("Sagittarius", ResourceIds.zodiac_sagittarius, AppDrawables.zodiac_sagittarius);

   /**
    * Created once from values(), so the list runs from CAPRICORN through SAGITTARIUS in
    * declaration order.
    */
   private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
   private final String label;
   private final int iconRes;
   private final int imageRes;

   ZodiacSign(String label, int iconRes, int imageRes) {
      this.label = label;
      this.iconRes = iconRes;
      this.imageRes = imageRes;
   }

   public static EnumEntries getEntries() {
      return ENTRIES;
   }

   /**
    * Returns the AppDrawables id, not the ResourceIds one held in iconRes.
    */
   public final int getImageRes() {
      return this.imageRes;
   }

   public final int getIconRes() {
      return this.iconRes;
   }
}
