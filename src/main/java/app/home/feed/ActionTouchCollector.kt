/*
 * Collects quote page states from a flow and, for each one, records an "Actions Touched" analytics
 * event before passing that page's category and theme to the supplied action callback.
 */
package app.home.feed

import app.feed2.QuotePageState
import com.velmerel.managers.AnalyticsManager2
import kotlinx.coroutines.flow.FlowCollector

internal class ActionTouchCollector(private val action: (String, Any?) -> Unit) : FlowCollector<QuotePageState> {
    override suspend fun emit(value: QuotePageState) {
        onActionTouched(value)
    }
    suspend fun onActionTouched(pageState: QuotePageState){
        AnalyticsManager2.trackBackButton("Actions Touched")
        action(pageState.getCategory(), pageState.getTheme())
    }
}
