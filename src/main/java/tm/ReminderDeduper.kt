package tm

import em.ReminderEntry

/** Sorts reminders with the comparator and keeps one of each group the comparator finds equal. */
object ReminderDeduper {
    fun dedupe(reminders: List<ReminderEntry>, comparator: Comparator<ReminderEntry>): List<ReminderEntry> =
        reminders.toSortedSet(comparator).toList()
}
