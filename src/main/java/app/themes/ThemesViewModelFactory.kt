/*
 * Builds a ThemesViewModel whose SavedStateHandle is first filled with the widget, quote, practice
 * configuration, transition type, wallpaper and screen saver held by the factory, each under its
 * IntentKeys key, so these values are present when the view model is constructed.
 */
package app.themes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.ScreenSaver
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import com.velmerel.model.Widget
import app.common.util.IntentKeys
import app.common.util.ScrollDirection
import androidx.lifecycle.viewmodel.CreationExtras

class ThemesViewModelFactory(
    private val widget: Widget?,
    private val quote: UserQuote?,
    private val practiceConfiguration: PracticeConfiguration?,
    private val transitionType: ScrollDirection,
    private val wallpaper: Wallpaper?,
    private val screenSaver: ScreenSaver?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {

        // createSavedStateHandle needs the saved-state registry owner and view model store owner
        // entries in extras and throws if either is missing.
        val savedStateHandle = extras.createSavedStateHandle()

        // Each set replaces any value restored under the same key, so the factory's arguments take
        // precedence, and a null argument is stored as null.
        savedStateHandle.set(IntentKeys.EXTRA_WIDGET, widget)
        savedStateHandle.set(IntentKeys.EXTRA_QUOTE, quote)
        savedStateHandle.set(IntentKeys.EXTRA_PRACTICE_CONFIGURATION, practiceConfiguration)
        savedStateHandle.set(IntentKeys.EXTRA_TRANSITION_TYPE, transitionType)
        savedStateHandle.set(IntentKeys.EXTRA_WALLPAPER, wallpaper)
        savedStateHandle.set(IntentKeys.EXTRA_SCREEN_SAVER, screenSaver)

        // modelClass isn't consulted, so every request builds a ThemesViewModel; the unchecked
        // cast to T is suppressed.
        @Suppress("UNCHECKED_CAST")
        return ThemesViewModel(savedStateHandle) as T
    }
}
