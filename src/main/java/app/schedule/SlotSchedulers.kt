package app.schedule

import app.content.ReminderSlot

/** Applies schedulers in order. Each scheduler's output feeds into the next. */
fun List<ReminderSlot>.applyAll(vararg schedulers: ScheduleStrategy): List<ReminderSlot> {
    // Order matters because each scheduler sees the previous one's output; with no schedulers the
    // list is returned unchanged.
    return schedulers.fold(this) { acc, scheduler -> scheduler.schedule(acc) }
}
