/*
 * Builds the playlist view model for any requested class by writing the constructor's widget and
 * practice configuration into a new saved-state handle made from the creation extras.
 */
package theme.playlist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.Widget
import app.common.util.IntentKeys

internal class PlaylistViewModelFactory(
    private val widget: Widget?,
    private val practiceConfiguration: PracticeConfiguration?,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val savedStateHandle = extras.createSavedStateHandle()
        savedStateHandle[IntentKeys.EXTRA_WIDGET] = widget
        savedStateHandle[IntentKeys.EXTRA_PRACTICE_CONFIGURATION] = practiceConfiguration
        // modelClass is never checked, so every call returns a ThemePlaylistViewModel through an
        // unchecked cast to T.
        return ThemePlaylistViewModel(savedStateHandle) as T
    }
}
