/*
 * Draws the bottom main-tab bar in one of two styles: a Material navigation bar whose colors
 * animate between the dark and light sets, or, when the theme kind is Toon, a floating dock. In
 * the dock, every item writes its layout bounds into a shared state map, and the dock paints an
 * animated pill behind the selected item's recorded frame. Each tab's interaction source is shared
 * by the item and the pill, so pressing the selected item shrinks both. A change of selection
 * plays one tick sound and one haptic pulse. Items spring their padding, color, icon scale and
 * title in and out, using springs built from a period and a bounce.
 */
package app.ui.tables

import android.os.Build
import android.view.HapticFeedbackConstants
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterExitState
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.VisibilityThreshold
import androidx.compose.animation.core.animateDp
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.animateRectAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.NavigationBarItemDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.BlurredEdgeTreatment
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.scale
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.boundsInParent
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.main.MainTab
import app.main.tabTitle
import sounds.UiSound
import sounds.rememberUiSound
import com.velmerel.managers.VibrationHelper
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import ui.theme.isToonStyle
import app.common.util.getDrawableIdByName
import kotlin.math.PI

/**
 * A reader with no provider above it gets 0.dp.
 */
val LocalTabBarInsetBottom = compositionLocalOf { 0.dp }

/** Высота нижнего main-tab bar. */
private val mainTabBarHeight: Dp = 80.dp

/**
 * 16.dp * 2 = 32.dp, used as the corner radius of the dock's rounded shape.
 */
private val dockHorizontalInset = 16.dp * 2
/**
 * 2.dp * 3 = 6.dp, passed to toonSurface together with the paper tone and the rounded shape.
 */
private val dockBorderWidth = 2.dp * 3
/**
 * Applied as the dock row's inner padding, not as an elevation, so the measured item frames and
 * the pill both sit inside this 6.dp margin.
 */
private val dockShadowElevation = 2.dp * 3
private val dockIconSpacing = 4.dp
private val dockItemEdgeInset = 4.dp
/**
 * Used as the dock icon's size.
 */
private val dockIconPadding = 22.dp
/**
 * Used as the item's minimum width, while dockItemMinHeight sets its minimum height.
 */
private val dockItemHeight = 50.dp
private val dockItemMinHeight = 46.dp
private val dockItemHorizontalPadding = 16.dp
/**
 * Used as the width of the spacer between icon and title.
 */
private val dockTitleTopPadding = 7.dp
/**
 * 6.dp, used as the blur radius of the title while it is not fully visible.
 */
private val dockTitleSpacing = 3.dp * 2

private val dockPressSpring = createDockSpring<Float>(springPeriod = .28f, bounce = .4f)
private val dockSelectionSpring = createDockSpring<Float>(springPeriod = .16f, bounce = .15f)
private val dockIconSpring = createDockSpring<Float>(springPeriod = .42f, bounce = .3f)
private val dockTitleVisibilitySpring = createDockSpring<Float>(springPeriod = .5f, bounce = 0f)

/**
 * Maps a period and a bounce to Compose spring parameters: damping ratio = 1 - bounce and
 * stiffness = (2π / period)². For example, period 0.28 and bounce 0.4 give damping 0.6 and
 * stiffness (22.44)² ≈ 503.6, while bounce 0 gives damping 1, which does not overshoot.
 */
private fun <T> createDockSpring(
    springPeriod: Float,
    bounce: Float,
    visibilityThreshold: T? = null,
): SpringSpec<T> = spring(
    dampingRatio = 1 - bounce,
    stiffness = (2 * PI.toFloat() / springPeriod).let { it * it },
    visibilityThreshold = visibilityThreshold,
)

/**
 * Period 0.5 and bounce 0.3 give stiffness ≈ 157.9 and damping 0.7. The threshold argument lets
 * Rect and Dp animations settle at their type's own precision.
 */
private fun <T> defaultDockSpring(visibilityThreshold: T? = null): SpringSpec<T> =
    createDockSpring(springPeriod = .5f, bounce = .3f, visibilityThreshold = visibilityThreshold)

/**
 * Creates a NavigationBuilder, runs the block with it as the receiver and returns it.
 */
fun navigationBuilder(func: NavigationBuilder.() -> Unit): NavigationBuilder {
    val builder = NavigationBuilder()
    builder.func()
    return builder
}

/**
 * Space that content must leave free below itself: the 80.dp bar plus the system navigation bar
 * inset. For example, a 24.dp inset gives 104.dp.
 */
@Composable
fun mainTabBarClearance(): Dp =
    mainTabBarHeight + WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

/**
 * Picks the dock for the Toon scheme and the Material bar otherwise. isDark only affects the
 * Material bar. iconDecorator wraps each icon, for example to add a badge, and by default draws
 * the icon unchanged.
 */
@Composable
fun MainTabBar(
    tabs: List<MainTab>,
    selectedTab: MainTab,
    onTabSelected: (MainTab) -> Unit,
    isDark: Boolean,
    modifier: Modifier = Modifier,
    iconDecorator: @Composable (MainTab, @Composable () -> Unit) -> Unit = { _, icon -> icon() },
) {
    if (isToonStyle(AppTheme.style)) {
        MainTabDock(
            tabs = tabs,
            selectedTab = selectedTab,
            onTabSelected = onTabSelected,
            modifier = modifier,
            iconDecorator = iconDecorator,
        )
        // Returning here keeps the Material bar from also being composed under the dock.
        return
    }

    // One shared 600 ms tween keeps container, content and indicator colors changing together when
    // isDark flips.
    val colorAnimationSpec = tween<Color>(durationMillis = 600, easing = LinearOutSlowInEasing)
    val containerColor by animateColorAsState(
        if (isDark) AppTheme.colors.tabBarDarkContainer else AppTheme.colors.tabBarLightContainer,
        colorAnimationSpec,
    )
    val contentColor by animateColorAsState(
        if (isDark) AppTheme.colors.tabBarDarkContent else AppTheme.colors.tabBarLightContent,
        colorAnimationSpec,
    )

    val selectedIndicatorColor by animateColorAsState(
        if (isDark) AppTheme.colors.tabBarDarkIndicator else AppTheme.colors.tabBarLightIndicator,
        colorAnimationSpec,
    )

    // Selected and unselected icons and labels use the same content color, so only the indicator
    // color marks the selected tab.
    NavigationBar(
        modifier = modifier.fillMaxWidth(),
        containerColor = containerColor,
        contentColor = contentColor,
    ) {
        tabs.forEach { tab ->
            NavigationBarItem(
                selected = tab == selectedTab,
                onClick = { onTabSelected(tab) },
                icon = {
                    iconDecorator(tab) {
                        // No content description is set because the label, which is always shown,
                        // supplies the text.
                        Icon(
                            painter = painterResource(tab.iconRes),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = contentColor,
                        )
                    }
                },
                modifier = Modifier.testTag(tab.testTag),
                label = {
                    Text(
                        text = tab.tabTitle(),
                        color = contentColor,
                        maxLines = 1,
                        style = AppTheme.typography.tabLabel,
                    )
                },
                alwaysShowLabel = true,
                colors = NavigationBarItemDefaults.colors(
                    selectedIconColor = contentColor,
                    selectedTextColor = contentColor,
                    indicatorColor = selectedIndicatorColor,
                    unselectedIconColor = contentColor,
                    unselectedTextColor = contentColor,
                ),
            )
        }
    }
}

/**
 * Shows the tabs as a rounded dock with a pill that moves behind the selected tab, and gives sound
 * and haptic feedback when the selection changes.
 */
@Composable
fun MainTabDock(
    tabs: List<MainTab>,
    selectedTab: MainTab,
    onTabSelected: (MainTab) -> Unit,
    modifier: Modifier = Modifier,
    iconDecorator: @Composable (MainTab, @Composable () -> Unit) -> Unit = { _, icon -> icon() },
) {
    val context = LocalContext.current
    val view = LocalView.current
    val playTabSelectSound = rememberUiSound(UiSound.Tick)
    // Starts at the current tab, so the first run of the effect below finds no change and stays
    // silent.
    var previousTab by remember { mutableStateOf(selectedTab) }

    // Restarts on every selectedTab change. The guard makes the tick and haptic fire only for real
    // changes, not on first composition.
    LaunchedEffect(selectedTab) {
        if (selectedTab == previousTab) return@LaunchedEffect

        previousTab = selectedTab
        playTabSelectSound()
        // The view haptic is only used when vibrateTick returns false.
        if (!with(VibrationHelper) { context.vibrateTick() }) {
            // SEGMENT_TICK needs API 34.
            view.performHapticFeedback(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) HapticFeedbackConstants.SEGMENT_TICK else HapticFeedbackConstants.CLOCK_TICK)
        }
    }

    // One source per tab, rebuilt when the tabs list changes. Because it holds every tab as a key,
    // the getValue below cannot miss for any tab in the list.
    val interactionSources = remember(tabs) { tabs.associateWith { MutableInteractionSource() } }
    // Filled by each item's onGloballyPositioned and read by the pill. A tab has no entry until it
    // has been laid out once.
    val itemFrames = remember { mutableStateMapOf<MainTab, Rect>() }
    val capsuleColor = AppTheme.colors.dockIndicator
    val bottomInset = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()

    // Sinks the dock 4.dp into the navigation inset. A 24.dp inset gives 20.dp, and a zero inset
    // is floored to 0.dp instead of -4.dp.
    Box(
        modifier = modifier
            .fillMaxWidth()
            .padding(bottom = (bottomInset - dockItemEdgeInset).coerceAtLeast(0.dp)),
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Null until the selected item has reported its frame, so no pill is drawn before the
        // first layout. After that, changing the selection springs the rectangle from the old
        // frame to the new one.
        val capsuleFrame = itemFrames[selectedTab]?.let { frame ->
            animateRectAsState(
                targetValue = frame,
                animationSpec = defaultDockSpring(Rect.VisibilityThreshold),
                label = "dockCapsule",
            )
        }
        // Only the selected tab's press state shrinks the pill. Pressing other tabs leaves it as
        // is.
        val capsulePressed = interactionSources[selectedTab]?.collectIsPressedAsState()
        // Scales to 0.92 while pressed and back to 1 on release, matching the item's own press
        // scale.
        val capsuleScale by animateFloatAsState(
            targetValue = if (capsulePressed?.value == true) 0.92f else 1f,
            animationSpec = dockPressSpring,
            label = "dockCapsulePress",
        )

        Row(
            modifier = Modifier
                .toonSurface(
                    AppTheme.colors.palette(ColorSchemeKind.Paper),
                    RoundedCornerShape(dockHorizontalInset),
                    dockBorderWidth,
                )
                .padding(dockShadowElevation)
                .drawBehind {
                    // Selection capsule drawn behind the selected item, scaled while pressed.
                    val frame = capsuleFrame?.value ?: return@drawBehind
                    // Scaling about the frame center keeps the pill centered on its item while it
                    // shrinks.
                    scale(capsuleScale, capsuleScale, pivot = frame.center) {
                        // A corner radius of half the height turns the rectangle into a pill.
                        drawRoundRect(
                            color = capsuleColor,
                            topLeft = frame.topLeft,
                            size = frame.size,
                            cornerRadius = CornerRadius(frame.height / 2f),
                        )
                    }
                },
            horizontalArrangement = Arrangement.spacedBy(dockIconSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // boundsInParent gives each item's rectangle in the row's coordinates, and the
            // drawBehind, which comes after the padding, draws the pill in that same space.
            tabs.forEach { tab ->
                MainTabDockItem(
                    tab = tab,
                    selected = tab == selectedTab,
                    interactionSource = interactionSources.getValue(tab),
                    onClick = { onTabSelected(tab) },
                    iconDecorator = iconDecorator,
                    modifier = Modifier.onGloballyPositioned { coordinates ->
                        val frame = coordinates.boundsInParent()
                        // Writing only when the frame changes keeps each layout pass from touching
                        // the state map and redrawing the pill.
                        if (itemFrames[tab] != frame) {
                            itemFrames[tab] = frame
                        }
                    },
                )
            }
        }
    }
}

/**
 * One dock entry: an icon, plus a title that appears only while the tab is selected, all driven by
 * springs keyed on selected and on the press state.
 */
@Composable
private fun RowScope.MainTabDockItem(
    tab: MainTab,
    selected: Boolean,
    interactionSource: MutableInteractionSource,
    onClick: () -> Unit,
    iconDecorator: @Composable (MainTab, @Composable () -> Unit) -> Unit,
    modifier: Modifier = Modifier,
) {
    val title = tab.tabTitle()
    val pressScale by animateFloatAsState(
        targetValue = if (interactionSource.collectIsPressedAsState().value) 0.92f else 1f,
        animationSpec = dockPressSpring,
        label = "dockItemPress",
    )
    // The 0.3 bounce can overshoot below 0.dp on the way back from 16.dp, which is why the value
    // is coerced before use as padding.
    val horizontalPadding by animateDpAsState(
        targetValue = if (selected) dockItemHorizontalPadding else 0.dp,
        animationSpec = defaultDockSpring(Dp.VisibilityThreshold),
        label = "dockItemPadding",
    )
    val contentColor by animateColorAsState(
        targetValue = if (selected) AppTheme.colors.dockItemSelected else AppTheme.colors.dockItemUnselected,
        animationSpec = defaultDockSpring<Color>(),
        label = "dockItemColor",
    )

    // Animates the selection pop. The flag below lets the effect skip its first run, so items are
    // not animated on first composition.
    val iconScale = remember { Animatable(1f) }
    var previousSelected by remember { mutableStateOf(selected) }

    // On selection the icon springs quickly to 1.22 and then settles back to 1 with a slower,
    // bouncier spring. On deselection only the return to 1 runs, which cuts short a pop still in
    // progress.
    LaunchedEffect(selected) {
        if (selected == previousSelected) return@LaunchedEffect

        previousSelected = selected
        if (selected) {
            iconScale.animateTo(1.22f, dockSelectionSpring)
        }
        iconScale.animateTo(1f, dockIconSpring)
    }

    // Starting in the current state means a tab that is already selected shows its title without
    // an enter animation. Setting targetState on every composition drives AnimatedVisibility when
    // selected changes.
    val titleVisibility = remember { MutableTransitionState(selected) }
    titleVisibility.targetState = selected

    Row(
        modifier = modifier
            .then(
                // Only take row space while the title is shown or animating.
                if (!titleVisibility.currentState && !titleVisibility.targetState && horizontalPadding <= 0.dp) {
                    Modifier
                } else {
                    Modifier.weight(1f, fill = false)
                },
            )
            .graphicsLayer {
                scaleX = pressScale
                scaleY = pressScale
            }
            .testTag(tab.testTag)
            .selectable(
                selected = selected,
                interactionSource = interactionSource,
                indication = null,
                role = Role.Tab,
                onClick = onClick,
            )
            .defaultMinSize(minWidth = dockItemHeight, minHeight = dockItemMinHeight)
            .padding(horizontal = horizontalPadding.coerceAtLeast(0.dp)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        iconDecorator(tab) {
            Icon(
                painter = dockIconPainter(tab),
                contentDescription = if (selected) null else title,
                modifier = Modifier
                    .size(dockIconPadding)
                    .graphicsLayer {
                        scaleX = iconScale.value
                        scaleY = iconScale.value
                    },
                tint = contentColor,
            )
        }

        AnimatedVisibility(
            visibleState = titleVisibility,
            enter = fadeIn(dockTitleVisibilitySpring) +
                scaleIn(dockTitleVisibilitySpring, initialScale = 0.8f) +
                expandHorizontally(
                    createDockSpring(springPeriod = .5f, bounce = 0f, visibilityThreshold = IntSize.VisibilityThreshold),
                    expandFrom = Alignment.Start,
                ),
            exit = fadeOut(dockTitleVisibilitySpring) +
                scaleOut(dockTitleVisibilitySpring, targetScale = 0.8f) +
                shrinkHorizontally(
                    createDockSpring(springPeriod = .5f, bounce = 0f, visibilityThreshold = IntSize.VisibilityThreshold),
                    shrinkTowards = Alignment.Start,
                ),
        ) {
            // Blurs the title by 6.dp while it enters or leaves and clears the blur once it is
            // fully visible, using the transition's default spec.
            val titleBlur by transition.animateDp(label = "dockTitleBlur") { state ->
                if (state == EnterExitState.Visible) 0.dp else dockTitleSpacing
            }

            Row(
                modifier = Modifier.blur(titleBlur, BlurredEdgeTreatment.Unbounded),
            ) {
                // The gap sits inside the animated region, so it collapses along with the title.
                Spacer(
                    modifier = Modifier.width(dockTitleTopPadding),
                )

                Text(
                    text = title,
                    color = contentColor,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = AppTheme.typography.dockLabel,
                )
            }
        }
    }
}

@Composable
private fun dockIconPainter(tab: MainTab): Painter {
    val context = LocalContext.current
    val iconRes = remember(tab) {
        // Looks up a Toon-specific drawable named from the tab key. An id of 0 means no such
        // resource, so the tab's regular icon is used instead. The lookup is remembered per tab so
        // that it does not repeat on every recomposition.
        context.getDrawableIdByName("ic_toon_tab_" + tab.key).takeIf { id -> id != 0 } ?: tab.iconRes
    }
    return painterResource(iconRes)
}
