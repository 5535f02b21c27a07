/*
 * Handles the Report and Dislike context-menu actions for a quote. It records a dislike, mutes the
 * quote, and then logs an analytics event named after whichever of the two actions applies.
 */
package app.quotes

import app.content.ContextMenuAction
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.muted.MutedManager
import com.velmerel.model.UserQuote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import theme.ThemeDetail

/**
 * The action is fixed at construction, so one handler instance always reports the same way.
 */
class QuoteReportHandler(
    private val action: ContextMenuAction
) {
    suspend fun reportQuote(
        quote: UserQuote,
        theme: ThemeDetail,
        category: String,
        origin: String?
    ) {
        // Any other action returns at once, with no storage writes and no analytics.
        if (action !in listOf(ContextMenuAction.Report, ContextMenuAction.Dislike)) return

        // Both actions are stored as a Dislike and mute the quote. These writes finish before
        // analytics is logged; only the event name tells Report and Dislike apart.
        withContext(Dispatchers.IO) {
            QuoteActionsManager.registerAction(quote, QuoteActionsManager.QuoteActionType.Dislike)
            MutedManager.addQuote(quote)
        }

        AnalyticsManager2.registerAction(
            if (action == ContextMenuAction.Report) ACTION_REPORT_QUOTE else ACTION_FLAG_QUOTE,
            mapOf(
                "Quote" to quote,
                "Category" to category,
                "Topics" to CategoryManager.getOwnMixIdsString(),
                "Theme" to if (ThemeManager.loadEditTheme() != null) "Custom" else theme.name,
                "Origin" to origin
            )
        )
    }

    companion object {
        private const val ACTION_REPORT_QUOTE = "Report Touched"
        private const val ACTION_FLAG_QUOTE = "Flag Touched"
    }
}
