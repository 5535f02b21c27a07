/*
 * Downloads a batch of themes through the repository and exposes loading and ready as Compose
 * state. loadThemes reports the outcome through onComplete. ready becomes true only on the failure
 * branch, and clearReady resets it.
 */
package app.view.components

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import app.themes2.ThemesRepository
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.themes.ThemePreview
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart

class ThemeLoader(
    private val repository: ThemesRepository = ServiceLocator.getThemesRepository()
) {
    var ready by mutableStateOf(value = false)
        private set

    var loading by mutableStateOf(value = false)
        private set

    fun clearReady() {
        ready = false
    }

    suspend fun loadThemes(
        themes: Array<ThemePreview>,
        onComplete: (Result<Unit>) -> Unit
    ) = runCatching {
        val names = themes.map { theme -> theme.id }.toTypedArray()
        // Previews with ids a and b call downloadThemes("a", "b"). collect waits for the flow to
        // finish and ignores emitted values.
        repository.downloadThemes(*names)
            .onStart { loading = true }
            .onEach { }
            .collect()
        loading = false
    }.onSuccess {
        onComplete(Result.success(Unit))
    }.getOrElse { throwable ->
        loading = false
        // Waits 300 ms after clearing loading before setting ready and reporting the failure.
        delay(timeMillis = 300L)
        ready = true
        onComplete(Result.failure(throwable))
    }
}
