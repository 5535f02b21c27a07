/*
 * Builds ExtrasViewModel instances whose SavedStateHandle is filled in advance with the six values
 * given to the factory. Each create call derives a handle from the CreationExtras, writes every
 * value under its IntentExtras key, and then passes that handle to a new view model.
 */
package app.themes2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import com.velmerel.model.PracticeConfiguration
import com.velmerel.model.ScreenSaver
import com.velmerel.model.UserQuote
import com.velmerel.model.Wallpaper
import com.velmerel.model.Widget
import app.util.IntentExtras
import app.util.TransitionType

class ExtrasViewModelFactory(
    private val widget: Widget?,
    private val userQuote: UserQuote?,
    private val practiceConfiguration: PracticeConfiguration?,
    private val transitionType: TransitionType,
    private val wallpaper: Wallpaper?,
    private val screenSaver: ScreenSaver?
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // Null arguments are written as null entries, so all six keys are set whether or not a
        // value was supplied.
        val savedStateHandle = extras.createSavedStateHandle().apply {
            set(IntentExtras.EXTRA_WIDGET, widget)
            set(IntentExtras.EXTRA_QUOTE, userQuote)
            set(IntentExtras.EXTRA_PRACTICE_CONFIGURATION, practiceConfiguration)
            set(IntentExtras.EXTRA_TRANSITION_TYPE, transitionType)
            set(IntentExtras.EXTRA_WALLPAPER, wallpaper)
            set(IntentExtras.EXTRA_SCREEN_SAVER, screenSaver)
        }
        return ExtrasViewModel(
            savedStateHandle
        ) as T
    }
}
