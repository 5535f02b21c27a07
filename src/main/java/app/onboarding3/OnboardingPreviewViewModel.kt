/*
 * Prepares the onboarding preview screen: two coroutines started at construction fill one UiState
 * flow independently, one with the theme and one with the preview quote, so either may arrive
 * first. The quote path prepares the manager, loads the preview, fills a missing name placeholder,
 * publishes the quote, marks it shown and logs a viewed event.
 */
package app.onboarding3

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.toQuote
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.UsernameHistory
import com.velmerel.model.Quote
import onboarding2.OnboardingData
import onboarding.OnboardingManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import app.templates.hasPlaceholder
import app.themes.DefaultThemes
import theme.ThemeDetail as ThemePreview
import app.common.util.logFailure as handleFailure
import com.velmerel.model.Placeholder
import quotetext.PlaceholderType

/**
 * Holds the state of the onboarding first content preview screen.
 *
 * On creation it resolves the theme and loads a preview quote through [OnboardingManager],
 * updating [uiState] as each of them arrives.
 *
 * [tryContinue] returns true only for the first tap after a quote has loaded, until [resetContinueTapped] is called.
 */
class OnboardingPreviewViewModel(
    private val themeId: String,
    private val onboardingData: OnboardingData,
    private val manager: OnboardingManager = OnboardingManager,
): ViewModel() {
    /**
     * Both quote and theme stay null until their own loader finishes, so the UI must handle each
     * being absent on its own.
     */
    data class UiState(
        val quote: Quote?      = null,
        val theme: ThemePreview? = null,
        val isFallback: Boolean = false
    )

    private val state = MutableStateFlow(UiState())
    val uiState = state.asStateFlow()

    /**
     * The tap flag is kept outside the state flow, so changing it causes no UI update.
     */
    private var continueTapped = false
    /**
     * Holds the loaded quote's text for analytics; it is empty until the preview loads or when
     * that text is null.
     */
    private var quoteText: String = ""

    init {
        // Separate launches keep a slow theme lookup from delaying the quote.
        viewModelScope.launch {
            val resolvedTheme = findTheme()
            state.update { it.copy(theme = resolvedTheme) }
        }
        viewModelScope.launch {
            manager.prepare(onboardingData)

            val preview = manager.loadPreview()
            quoteText = preview.quote.toQuote().text ?: ""

            var quote = preview.quote
            // A template with a placeholder but no supplied values gets the stored username under
            // the Name key, so the converted quote has a value to insert.
            if (quote.quote.hasPlaceholder() && quote.placeholder.isEmpty()) {
                quote = quote.copy(placeholder = listOf(Placeholder(PlaceholderType.Name.key, UsernameHistory.getUsername())))
            }

            // update with copy changes only these fields, leaving a theme already set by the other
            // coroutine in place.
            state.update {
                it.copy(quote = quote.toQuote(), isFallback = preview.isFallback)
            }
            // Analytics runs after the state update, so getEventParams reads the new isFallback
            // value.
            manager.markShown(preview.quote.id)
            AnalyticsManager.trackEvent(
                "Onboarding First Content Preview Screen - Viewed",
                getEventParams()
            )
        }
    }

    private fun getEventParams(): Map<String, String> {
        val outcome = if (state.value.isFallback) "Fallback" else "Personalized"
        return mapOf("Outcome" to outcome, "Quote" to quoteText)
    }

    private suspend fun findTheme(): ThemePreview {
        // An empty themeId falls back to the default motivation theme's id.
        val target = themeId.ifEmpty { DefaultThemes.INSTANCE.defaultMotivation.id }
        val loaded = runCatching {
            val repo = ServiceLocator.getThemesRepository()
            // A cached asset is used if present; otherwise the file is prefetched and read once
            // more. Any exception is logged through handleFailure and becomes null.
            repo.getThemeAsset(target) ?: run {
                repo.prefetchThemeFile(target)
                repo.getThemeAsset(target)
            }
        }.handleFailure().getOrNull()

        // findTheme therefore always yields a theme, using the default when lookup fails or
        // returns nothing.
        return loaded ?: DefaultThemes.INSTANCE.defaultMotivation
    }

    fun tryContinue(): Boolean {
        // Returns false before a quote exists or once a tap has been accepted; a second tap
        // returns false and logs nothing.
        if (state.value.quote == null || continueTapped) return false
        continueTapped = true

        AnalyticsManager.trackEvent(
            "Onboarding First Content Preview Screen - Continue Button Tapped",
            mapOf("Quote" to quoteText))
        return true
    }

    /**
     * Clearing the flag lets the next tryContinue succeed again.
     */
    fun resetContinueTapped() {
        continueTapped = false
    }
}
