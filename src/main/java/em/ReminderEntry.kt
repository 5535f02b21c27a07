package em

import com.velmerel.model.Routine
import java.util.Date

/** One scheduled reminder: when it fires and the routine it belongs to. */
data class ReminderEntry(val date: Date, val routine: Routine)
