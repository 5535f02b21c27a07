/*
 * Edits a reminder routine kept in the saved state under "routine"; each change is written there
 * first, then mirrored into Compose state the screen reads.
 */
package reminder

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.reminders.models.RoutineDataModel

class RoutineTimeViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    var routine: RoutineDataModel by mutableStateOf(loadRoutine())

    private fun loadRoutine(): RoutineDataModel {
        // The saved state must already hold a routine; without one this throws.
        return savedStateHandle.get<RoutineDataModel>("routine")!!
    }

    private fun saveRoutine(routine: RoutineDataModel) {
        savedStateHandle["routine"] = routine
        this.routine = routine
    }

    fun setSound(name: String?) {
        // A null name leaves the routine unchanged.
        name?.let { saveRoutine(loadRoutine().copy(sound = it)) }
    }

    fun setTime(time: String) {
        saveRoutine(loadRoutine().copy(startDate = time))
    }
}
