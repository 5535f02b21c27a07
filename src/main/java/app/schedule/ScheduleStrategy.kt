package app.schedule

import app.content.ReminderSlot

/** A step that moves reminder slots (applyAll runs them in order). */
interface ScheduleStrategy {
    fun schedule(slots: List<ReminderSlot>): List<ReminderSlot>
}
