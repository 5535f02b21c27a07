package app.main

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** What MainTabBarScreen draws: the tab shown, and whether the tab bar shows, is concealed or badges the journey. */
data class MainTabUiState(
    val selectedTab: MainTab = MainTab.Words,
    val transitionProgress: Double = 0.0,
    val showTabBar: Boolean = true,
    val isConcealed: Boolean = false,
    val showJourneyBadge: Boolean = false,
)

/** The main tabs of MainTabBarScreen: the tabs listed and the one selected; back leads to the first tab. */
class MainTabViewModel : ViewModel() {

    val tabs: List<MainTab> = MainTab.visibleTabs()

    private val state = MutableStateFlow(MainTabUiState())
    val uiState: StateFlow<MainTabUiState> = state.asStateFlow()

    fun onTabSelected(tab: MainTab) {
        state.update { it.copy(selectedTab = tab) }
    }

    /** Shows the Words tab; false when it shows already, so back goes on to the next handler. */
    fun onBackPressed(): Boolean {
        if (state.value.selectedTab == MainTab.Words) return false
        onTabSelected(MainTab.Words)
        return true
    }
}
