package tabs

import androidx.lifecycle.ViewModel
import app.main.MainTab
import com.velmerel.managers.AnalyticsManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * The main tabs: the tab shown and, per tab, how many times it was selected. A tab's content
 * restarts its effects on that count (its key), so selecting a tab again refreshes it.
 */
data class MainTabsState(
    val selectedTab: MainTab = MainTab.Words,
    val tabKeys: Map<MainTab, Int> = emptyMap(),
) {
    fun keyOf(tab: MainTab): Int = tabKeys[tab] ?: 0
}

class MainTabsViewModel : ViewModel() {

    /** The tabs the bar lists, read once for this screen. */
    val tabs: List<MainTab> = MainTab.visibleTabs()

    private val _state = MutableStateFlow(MainTabsState())
    val state: StateFlow<MainTabsState> = _state.asStateFlow()

    /** Shows [tab] and raises its key; a tab that reports taps (Journey, Practice) is tracked. */
    fun selectTab(tab: MainTab) {
        tab.analyticsEvent?.let { AnalyticsManager.trackEvent(it) }
        _state.update { it.copy(selectedTab = tab, tabKeys = it.tabKeys + (tab to it.keyOf(tab) + 1)) }
    }

    /** Leads back to the tabs' first tab, the feed. */
    fun openTabs() {
        selectTab(MainTab.Words)
    }
}
