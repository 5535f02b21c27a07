package tm

import em.ReminderEntry

/** Orders reminders by the time they fire. */
class ReminderComparator : Comparator<ReminderEntry> {
    override fun compare(a: ReminderEntry, b: ReminderEntry): Int = a.date.compareTo(b.date)
}
