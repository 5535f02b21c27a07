/*
 * Pairs a reminder time with the routine it belongs to.
 */
package app.content

import com.velmerel.model.Routine
import java.util.Date

data class ReminderSlot(val time: Date, val routine: Routine)
