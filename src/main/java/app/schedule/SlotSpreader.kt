package app.schedule

import app.common.util.DateUtils
import app.content.ReminderSlot
import java.util.Random
import java.util.concurrent.TimeUnit

/**
 * Spreads the notification slots of each routine by a pseudo-random offset
 * of whole minutes (up to 7), seeded by the slot timestamp.
 */
class SlotSpreader : ScheduleStrategy {

    /**
     * Puts slots from all routines back into one time order after per-routine shifting.
     */
    private class SlotTimeComparator : Comparator<ReminderSlot> {
        override fun compare(a: ReminderSlot, b: ReminderSlot): Int {
            return a.time.compareTo(b.time)
        }
    }

    private fun shiftSlot(slot: ReminderSlot, seconds: Int): ReminderSlot {
        // The amount is added as seconds; callers pass whole minutes already multiplied by 60.
        val newTime = DateUtils.plusUnits(slot.time, TimeUnit.SECONDS, seconds.toLong())
        return slot.copy(time = newTime)
    }

    private fun spreadSlots(slots: List<ReminderSlot>): List<ReminderSlot> {
        val lastIndex = slots.lastIndex
        return slots.mapIndexed { index, slot ->
            val random = Random(slot.time.time)
            // 0 to 7 minutes, as seconds: 0, 60, ..., 420.
            val offsetSeconds = (random.nextInt(8) * 60)
            // The last slot of a routine is moved 240 seconds earlier
            if (index != lastIndex) {
                shiftSlot(slot, offsetSeconds)
            } else {
                // With a 0 offset the last slot moves 240 s earlier; with 420 it moves 180 s
                // later.
                shiftSlot(slot, offsetSeconds - (4 * 60))
            }
        }
    }

    override fun schedule(slots: List<ReminderSlot>): List<ReminderSlot> {
        if (slots.isEmpty()) return slots
        // Slots are spread per routine so each routine's last slot is found within its own group.
        val grouped = slots.groupBy { it.routine.routineId }
        val result = mutableListOf<ReminderSlot>()
        grouped.forEach { (_, sameRoutine) ->
            result += spreadSlots(sameRoutine)
        }
        return result.sortedWith(SlotTimeComparator())
    }
}
