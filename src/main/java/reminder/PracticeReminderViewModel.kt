package reminder

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import app.reminders.models.RoutineDataModel
import app.reminders.models.toRoutineDataModel
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineManager

/**
 * The practice reminder offered at the end of a quiz: the stored "practice" routine, or a new one
 * when none is stored. The time screen hands its edits back through updateRoutine.
 */
class PracticeReminderViewModel(application: Application) : AndroidViewModel(application) {
    private val practiceRoutine = RoutineManager.findRoutine("practice") ?: RoutineManager.createPracticeRoutine()

    var routine: RoutineDataModel by mutableStateOf(practiceRoutine.toRoutineDataModel(application))
        private set

    fun updateRoutine(routine: RoutineDataModel) {
        this.routine = routine
        // An active reminder takes the new time and sound at once.
        if (routine.enabled) saveRoutine()
    }

    /** Switches the reminder on (or off again), stores it and reschedules the reminders. */
    fun confirmReminder() {
        routine = routine.copy(enabled = !routine.enabled)
        saveRoutine()
    }

    private fun saveRoutine() {
        practiceRoutine.startDate = routine.startDate
        practiceRoutine.sound = routine.sound
        practiceRoutine.isActive = routine.enabled
        RoutineManager.saveRoutine(practiceRoutine)
        RemindersManager.scheduleAllReminders(getApplication())
    }
}
