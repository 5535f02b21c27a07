/*
 * Declares the closed set of events the themes flow sends on, each carrying what its receiver
 * needs: theme previews with a clicked area, a section id with its context, a context with its
 * selection, a quote, a theme selection or a premium source.
 */
package app.themes

import androidx.compose.ui.geometry.Rect
import com.velmerel.model.UserQuote
import com.velmerel.model.themes.CoverPreview
import com.velmerel.model.themes.ThemePreview
import com.velmerel.view.themes.ThemeContext
import premium.PremiumSource
import theme.ThemeSelection

sealed interface ThemeEvent {
    /**
     * clickedRect falls back to Rect.Zero, an empty rectangle at the origin, when no clicked area
     * is given.
     */
    class ThemesSelectedEvent(
        val themes: List<ThemePreview>,
        val clickedRect: Rect = Rect.Zero,
        // Defaults to the cover of the first theme, if any.
        val anchorTheme: CoverPreview? = themes.firstOrNull()?.cover
    ) : ThemeEvent

    class SectionSelectionEvent(val sectionId: String, val themeContext: ThemeContext) : ThemeEvent
    class ThemeContextSelectionEvent(val type: ThemeContext, val selection: List<Any>) : ThemeEvent
    class QuoteEvent(val quote: UserQuote?) : ThemeEvent
    /**
     * origin is "themes" unless the caller supplies another label.
     */
    class ThemeSelectionEvent(val themeSelection: ThemeSelection, val origin: String = "themes") : ThemeEvent
    class PremiumSourceClickEvent(val premiumSource: PremiumSource) : ThemeEvent
    class PremiumSourceEvent(val premiumSource: PremiumSource) : ThemeEvent
}
