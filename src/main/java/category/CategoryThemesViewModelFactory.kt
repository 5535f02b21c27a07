/*
 * Builds CategoryThemesViewModel with an optional widget and practice configuration, passed
 * through the saved-state handle the view model reads them from; with both null it falls back to
 * the section's theme context.
 */
package category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import app.common.util.IntentKeys
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.Widget

class CategoryThemesViewModelFactory(
    private val widget: Widget?,
    private val practiceConfiguration: PracticeConfiguration?,
) : ViewModelProvider.Factory {
    /**
     * The handle also holds the destination's arguments (type and sectionId); modelClass is
     * ignored.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        val savedStateHandle = extras.createSavedStateHandle()
        // Both keys must be set before construction, because the view model reads them in its
        // property initialisers.
        savedStateHandle[IntentKeys.EXTRA_WIDGET] = widget
        savedStateHandle[IntentKeys.EXTRA_PRACTICE_CONFIGURATION] = practiceConfiguration
        return CategoryThemesViewModel(savedStateHandle) as T
    }
}
