/*
 * Downloads themes by id through the repository and exposes two flags backed by Compose state:
 * isWorking while the download flow runs, and isVisible after a failure. downloadThemes collects
 * the flow to its end, clears isWorking on either outcome and reports through its callback.
 * dismiss clears isVisible again.
 */
package app.ui.tables

import androidx.compose.runtime.mutableStateOf
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.themes.ThemeItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import app.themes.ThemesRepository

class ThemeDownloader(
    private val repository: ThemesRepository = ServiceLocator.themesRepository
) {
    /**
     * Compose state, so any composable that reads isWorking or isVisible recomposes when the value
     * changes.
     */
    private val isWorkingState = mutableStateOf(false)
    private val isVisibleState = mutableStateOf(false)

    val isWorking: Boolean
        get() = isWorkingState.value
    val isVisible: Boolean
        get() = isVisibleState.value

    private fun setWorking(working: Boolean) {
        isWorkingState.value = working
    }

    private fun setVisible(visible: Boolean) {
        isVisibleState.value = visible
    }

    suspend fun downloadThemes(
        themes: Array<ThemeItem>,
        result: (Result<Unit>) -> Unit
    ) {
        runCatching {
            repository
                .downloadThemes(*themes.map { it.id }.toTypedArray())
                .onStart {
                    // Raised just before the flow starts emitting. If building the flow throws,
                    // this never runs.
                    setWorking(true)
                }
                // Emitted values are not used
                .onEach { }
                .collect()
            // Reached only after the flow completes without an error. The failure branch clears
            // the flag instead.
            setWorking(false)
        }.onSuccess {
            result(Result.success(Unit))
        }.onFailure { error ->
            setWorking(false)
            // isWorking has already been false for 300 ms when isVisible turns true.
            delay(300)
            setVisible(true)
            result(Result.failure(error))
        }
    }

    fun dismiss() {
        setVisible(false)
    }

}
