package tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.isSpecified
import app.main.MainTab
import app.ui.tables.LocalTabBarInsetBottom
import app.ui.tables.MainTabBar
import app.ui.tables.mainTabBarClearance
import feed.FeedState

/** The colours behind the tabs: the feed's background while it is known, else none (the theme's). */
class TabColors(val background: Color)

@Composable
fun rememberTabColors(feedState: FeedState): TabColors {
    val background = feedState.backgroundColor
    return remember(background) { TabColors(background) }
}

/**
 * The main tabs: the selected tab's content (its saved state kept while another tab shows) above
 * the tab bar. darkIcons picks the bar's dark colours. The content gets the tab and its key.
 */
@Composable
fun MainTabsScaffold(
    viewModel: MainTabsViewModel,
    darkIcons: Boolean,
    colors: TabColors,
    content: @Composable (MainTab, Int) -> Unit,
) {
    val state by viewModel.state.collectAsState()
    val selectedTab = state.selectedTab
    val saveableStateHolder = rememberSaveableStateHolder()
    val background = if (colors.background.isSpecified) Modifier.background(colors.background) else Modifier

    Box(modifier = Modifier.fillMaxSize().then(background)) {
        CompositionLocalProvider(LocalTabBarInsetBottom provides mainTabBarClearance()) {
            saveableStateHolder.SaveableStateProvider(selectedTab.key) {
                content(selectedTab, state.keyOf(selectedTab))
            }
        }
        MainTabBar(
            viewModel.tabs,
            selectedTab,
            viewModel::selectTab,
            darkIcons,
            Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
        )
    }
}
