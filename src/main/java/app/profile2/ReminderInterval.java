/*
 * Lists three reminder intervals, each holding a day count as a string, a display label and a
 * string resource id. getStringRes gives the resource, and getEntries gives the list in
 * declaration order.
 */
package app.profile2;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.ResourceIds;

/**
 * Supported reminder intervals.
 */
public enum ReminderInterval {
    /**
     * The value is the day count alone, for example "21" for TWENTY_ONE_DAYS alongside the label
     * "21 days".
     */
    THREE_DAYS("1", "1 day", ResourceIds.reminder_interval_1_day),
    SEVEN_DAYS("7", "7 days", ResourceIds.reminder_interval_7_days),
    TWENTY_ONE_DAYS("21", "21 days", ResourceIds.reminder_interval_21_days);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String value;
    private final String label;
    private final int stringRes;

    ReminderInterval(String value, String label, int stringRes) {
        this.value = value;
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
