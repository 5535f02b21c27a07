/*
 * Lists three daily time choices, each pairing a minute count stored as a string with a display
 * label and a string resource id. getEntries returns them in ascending order.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Daily time options.
 */
public enum DailyPrayerTime {
    /**
     * value holds just the number of minutes, for example "5" for FIVE_MINUTES, while the label
     * carries the full phrase "5 minutes a day".
     */
    ONE_MINUTE("1", "1 minute a day", ResourceIds.daily_time_1_minute),
    THREE_MINUTES("3", "3 minutes a day", ResourceIds.daily_time_3_minutes),
    FIVE_MINUTES("5", "5 minutes a day", ResourceIds.daily_time_5_minutes);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;
    private final String label;
    private final int stringRes;

    DailyPrayerTime(String value, String label, int stringRes) {
        this.value = value;
        this.label = label;
        this.stringRes = stringRes;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getValue() {
        return this.value;
    }

   public final int getStringRes() {
      return this.stringRes;
   }

   public final String getLabel() {
      return this.label;
   }
}
