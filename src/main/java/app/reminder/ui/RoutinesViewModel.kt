/*
 * Keeps the routines screen state in a state flow, seeded at construction with the premium flag
 * and with the FAQ flag, which is set when reminders have permission issues. The init block and
 * reloadRoutines read routines on the IO dispatcher and then copy them into the state.
 * toggleRoutine saves a flipped active flag and rereads the list. Every routine read here goes
 * through loadRoutines, so the daily-chat filter applies to all of them.
 */
package app.reminder.ui

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chat2.DailyChatScheduler
import com.velmerel.managers.RemindersManager
import com.velmerel.managers.RoutineManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Routine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RoutinesViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(
        RoutinesScreenState(
            showFaq = !RemindersManager.hasNoPermissionIssues(ServiceLocator.context),
            isPremium = SettingsManager.isPremium(),
        )
    )
    val state: StateFlow<RoutinesScreenState> = mutableState

    init {
        viewModelScope.launch {
            val routines = withContext(Dispatchers.IO) {
                loadRoutines()
            }
            // Recomputes the FAQ flag after loading, replacing the value set at construction.
            mutableState.update {
                it.copy(
                    routines = routines,
                    showFaq = !RemindersManager.hasNoPermissionIssues(ServiceLocator.context),
                )
            }
        }
    }

    private fun loadRoutines(): List<Routine> {
        var routines = RoutineManager.loadRoutines()
        // The daily chat routine is only listed when the daily chat is available.
        if (!DailyChatScheduler.INSTANCE.isEnabled()) {
            routines = routines.filter { it.routineId != "daily-chat" }
        }
        return routines
    }

    /**
     * Rereads only the premium flag, while the routines and FAQ flag stay as they are.
     */
    fun refresh() {
        viewModelScope.launch {
            mutableState.update { it.copy(isPremium = SettingsManager.isPremium()) }
        }
    }

    fun reloadRoutines(context: Context) {
        viewModelScope.launch {
            val routines = withContext(Dispatchers.IO) {
                loadRoutines()
            }
            // Reminders are rescheduled before the reloaded list is published to the state.
            RemindersManager.scheduleAllReminders(context)
            mutableState.update { it.copy(routines = routines) }
        }
    }

    fun updateFaq() {
        viewModelScope.launch {
            mutableState.update {
                it.copy(showFaq = !RemindersManager.hasNoPermissionIssues(ServiceLocator.context))
            }
        }
    }

    /**
     * Only reschedules reminders, leaving the state and the routine list untouched.
     */
    fun resetRoutines(context: Context) {
        RemindersManager.scheduleAllReminders(context)
    }

    fun toggleRoutine(routine: Routine) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The passed routine is not modified: a copy with the flipped flag is saved, and
                // the list is reread rather than patched locally.
                val updatedRoutine = routine.copy(isActive = !routine.isActive)
                RoutineManager.setRoutineActive(updatedRoutine)
                mutableState.update {
                    it.copy(routines = loadRoutines())
                }
            }
        }
    }
}
