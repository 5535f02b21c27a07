/*
 * Checks that ReminderDeduper.dedupe orders reminders with ReminderComparator and keeps one
 * reminder for each time.
 */
package tm

import com.velmerel.model.Category
import com.velmerel.model.Routine
import em.ReminderEntry
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Date

class ReminderDeduperTest {

    private val routine = Routine(
        1, "08:00", "", List(7) { true }, "positive", false, arrayListOf(Category("calm")), true, false, false,
    )

    @Test
    fun remindersAtTheSameTimeFireOnceInTimeOrder() {
        // Times are 3000, 1000, 3000 and 2000 ms, all on one routine. The two at 3000 collapse to
        // one, and the rest come out ascending.
        val reminders = listOf(3000L, 1000L, 3000L, 2000L).map { ReminderEntry(Date(it), routine) }

        val deduped = ReminderDeduper.dedupe(reminders, ReminderComparator())

        assertEquals(listOf(1000L, 2000L, 3000L), deduped.map { it.date.time })
    }
}
