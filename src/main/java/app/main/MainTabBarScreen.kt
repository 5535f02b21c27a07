/*
 * Builds the main tabbed screen: it shows the selected tab's content, fades a blurred backdrop
 * strip and the bottom tab bar in and out, and decorates tab icons with a badge and tooltips. The
 * public MainTabBarScreen collects the view model's UI state and hands plain values and callbacks
 * to the private overload. rememberMainTabTooltips builds the list that callers pass in as
 * tooltips, and each entry is matched to a tab by its MainTab. The content box is registered as
 * the haze source and the bottom strip applies the haze effect, so the strip blurs whatever
 * content scrolls behind the bar.
 */
package app.main

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import app.R
import app.home.TooltipAndCategoryState
import ui.theme.AppTheme
import ui.theme.isToonStyle
import app.ui.tables.LocalTabBarInsetBottom as LocalMainTabBarClearance
import app.ui.tables.MainTabBar
import app.view.components.Tooltip as TooltipBubble
import app.view.components.ToastPosition as TooltipPosition
import app.view.components.TooltipContent as TooltipText
import app.view.components.TooltipWrapper
import app.ui.tables.mainTabBarClearance
import app.ui.tables.newBadge
import app.util.WordsLabel
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource

@Composable
fun rememberMainTabTooltips(bottomBarState: TooltipAndCategoryState): List<TabItemState> {
    // WordsLabel.resId(true), the items' name, yields a string resource id, and its resolved text
    // fills the placeholder in the topics tooltip message.
    val practiceCategoryName = stringResource(WordsLabel.resId(true))
    val topicsTabLabel = stringResource(R.string.topics_tooltip_title)
    val formattedPracticeCategory = stringResource(
        R.string.topics_tooltip_message,
        practiceCategoryName
    )
    val practiceTabLabel = stringResource(R.string.practice_tooltip_title)
    val practiceTooltipText = stringResource(R.string.practice_tooltip_message)

    // The list is rebuilt only when the tooltip state holder or the formatted topics message
    // changes; otherwise the same list instance is returned across recompositions.
    return remember(bottomBarState, formattedPracticeCategory) {
        listOf(
            TabItemState(
                tab = MainTab.Topics,
                state = bottomBarState.categoriesTooltipState,
                title = topicsTabLabel,
                description = formattedPracticeCategory
            ),
            TabItemState(
                tab = MainTab.Practice,
                state = bottomBarState.practiceTooltipState,
                title = practiceTabLabel,
                description = practiceTooltipText
            )
        )
    }
}

@Composable
fun MainTabBarScreen(
    viewModel: MainTabViewModel,
    expanded: Boolean,
    tooltips: List<TabItemState> = emptyList(),
    content: @Composable (MainTab, Double) -> Unit
) {
    // Each new uiState emission triggers recomposition of the delegate below.
    val uiState by viewModel.uiState.collectAsState()

    MainTabBarScreen(
        tabs = viewModel.tabs,
        state = uiState,
        expanded = expanded,
        tooltips = tooltips,
        onTabSelected = viewModel::onTabSelected,
        onBackPressed = viewModel::onBackPressed,
        content = content
    )
}

@OptIn(ExperimentalComposeUiApi::class)
@Composable
private fun MainTabBarScreen(
    tabs: List<MainTab>,
    state: MainTabUiState,
    expanded: Boolean,
    tooltips: List<TabItemState>,
    onTabSelected: (MainTab) -> Unit,
    onBackPressed: () -> Boolean,
    content: @Composable (MainTab, Double) -> Unit
) {
    val saveableStateHolder = rememberSaveableStateHolder()
    val selectedTab = state.selectedTab
    // The same clearance value sizes the blur strip and is provided to content through
    // LocalMainTabBarClearance, so both agree on how much room the bar takes.
    val tabBarInset = mainTabBarClearance()
    val hazeState = remember { HazeState() }

    // Back is intercepted on every tab except Words, and then falls through to outer handlers. The
    // Boolean returned by onBackPressed is ignored here.
    BackHandler(enabled = selectedTab != MainTab.Words) { onBackPressed() }

    Box(modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true }) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .windowInsetsPadding(WindowInsets.statusBars)
                .hazeSource(state = hazeState)
        ) {
            CompositionLocalProvider(LocalMainTabBarClearance provides tabBarInset) {
                // Keeps each tab's saved state while switching between tabs
                saveableStateHolder.SaveableStateProvider(selectedTab.key) {
                    // The tab's key scopes its saved state, and transitionProgress is forwarded
                    // unchanged for the content to use.
                    content(selectedTab, state.transitionProgress)
                }
            }
        }

        // Showing delays the fade-in by 500 ms and then runs it for 500 ms, while hiding starts at
        // once. This matches the tab bar's own enter and exit timing below.
        val blurAlpha by animateFloatAsState(
            targetValue = if (state.showTabBar) 1f else 0f,
            animationSpec = if (state.showTabBar) tween(500, delayMillis = 500) else tween(500),
            label = "mainTabBarBlurAlpha"
        )
        // Concealing and revealing use a faster 220 ms linear fade, independent of showTabBar.
        val concealAlpha by animateFloatAsState(
            targetValue = if (state.isConcealed) 0f else 1f,
            animationSpec = tween(220, easing = LinearEasing),
            label = "mainTabBarConcealAlpha"
        )

        // The strip stays composed while either fade is still running and is dropped once either
        // alpha reaches 0. It is never drawn with the Toon style.
        if (blurAlpha > 0f && concealAlpha > 0f && !isToonStyle(AppTheme.style)) {
            Box(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .height(tabBarInset)
                    .graphicsLayer {
                        // Both fades combine; for example, a blurAlpha of 1 and a concealAlpha of
                        // 0.5 give an alpha of 0.5.
                        alpha = blurAlpha * concealAlpha
                    }
                    .hazeEffect(state = hazeState) {
                        blurRadius = 6.dp
                        noiseFactor = 0f
                    }
            )
        }

        // The bar shows only when it is requested and not concealed. The exit uses 220 ms when
        // concealing, matching concealAlpha, and 500 ms otherwise, matching blurAlpha.
        AnimatedVisibility(
            visible = state.showTabBar && !state.isConcealed,
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth(),
            enter = fadeIn(
                if (concealAlpha < 1f) tween(220, easing = LinearEasing) else tween(500, delayMillis = 500)
            ),
            exit = fadeOut(tween(if (state.isConcealed) 220 else 500)),
        ) {
            MainTabBar(tabs, selectedTab, onTabSelected, expanded) { tab, plainIcon ->
                val icon: @Composable () -> Unit = if (tab == MainTab.Journey && state.showJourneyBadge) {
                    @Composable {
                        Box {
                            plainIcon()
                            newBadge(Modifier.align(Alignment.TopEnd).offset(x = 22.dp, y = (-12).dp))
                        }
                    }
                } else {
                    plainIcon
                }

                // When several entries share a tab, the first one wins. Tabs without an entry
                // render their icon without a tooltip.
                val tooltip = tooltips.firstOrNull { it.tab == tab }
                if (tooltip == null) {
                    icon()
                } else {
                    // Visibility of the tooltip is driven by the supplied state, and the bubble
                    // sits centred above the icon.
                    TooltipWrapper(popupState = tooltip.state, target = icon) {
                        TooltipBubble(
                            content = {
                                TooltipText(tooltip.description, Modifier.fillMaxWidth(), tooltip.title)
                            },
                            position = TooltipPosition.TopCenter
                        )
                    }
                }
            }
        }
    }
}
