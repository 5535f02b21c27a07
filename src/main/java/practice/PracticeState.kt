/*
 * Immutable state for the practice screen, which starts loading with no quotes and no current
 * quote.
 */
package practice

import app.category.picker.UiAction
import app.feed2.QuotePageState
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.TextToSpeechManager

data class PracticeState(
	val type: PracticeType,
	val isLoading: Boolean = true,
	val quotes: List<QuotePageState> = emptyList(),
	val current: QuotePageState? = null,
	val isSoundEnabled: Boolean = SettingsManager.isPracticeSound(),
	val isTtsAvailable: Boolean = TextToSpeechManager.isReady,
	val isDownloadingAudio: Boolean = false,
	val actions: UiAction? = null,
)
