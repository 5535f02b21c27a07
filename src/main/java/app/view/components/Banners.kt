/*
 * Shows a card that slides down from above the screen, stays for a set time, slides back up and
 * then reports that it is hidden. CustomTopBanner holds the motion: a remembered flag sets the
 * target of an animated vertical offset, and a LaunchedEffect keyed on isVisible changes that flag
 * in a timed order. onHide runs only after the slide-out delay has passed. ShareBanner fills the
 * banner with a four-column grid of share actions. StreakBanner fills it with streak progress and
 * can be made clickable.
 */
package app.view.components

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.shape.RoundedCornerShape
import app.content.ActionItem
import app.resources.ResourceIds
import app.streak.StreakManager
import app.streaks.components.streakProfileProgress
import app.theme.AppTheme
import com.velmerel.managers.MenuItemProvider
import kotlinx.coroutines.delay

@Composable
fun CustomTopBanner(
    isVisible: Boolean,
    onHide: () -> Unit,
    slideDuration: Long = 1000L,
    displayDuration: Long = 5000L,
    content: @Composable () -> Unit
) {
    // The flag starts false, so the first frame puts the banner at hiddenOffset. The effect then
    // sets it true, and that change starts the slide-in.
    val visibleState = remember { mutableStateOf(false) }

    val density = LocalDensity.current

    val visibleOffset = 54.dp
    // This is 600 pixels above the anchor, turned into dp for the screen density. At density 3 it
    // is -200.dp.
    val hiddenOffset = with(density) { (-600).toDp() }

    // A change of isVisible cancels a running sequence. A false value slides a shown banner out.
    LaunchedEffect(isVisible) {
        // Timing with the defaults: the 1000 ms slide-in runs during the 5000 ms display delay.
        // Slide-out starts at 5000 ms and onHide fires at 6000 ms.
        if (isVisible) {
            setBannerVisible(visibleState, true)
            delay(displayDuration)
            setBannerVisible(visibleState, false)
            // Waiting one full slide before onHide lets the tween finish before the caller acts on
            // the hide.
            delay(slideDuration)
            onHide()
        } else if (isBannerVisible(visibleState)) {
            setBannerVisible(visibleState, false)
            delay(slideDuration)
            onHide()
        }
    }

    // The tween length matches slideDuration, so the delays in the effect line up with the end of
    // each animation.
    val animatedOffset = animateDpAsState(
        targetValue = if (isBannerVisible(visibleState)) visibleOffset else hiddenOffset,
        animationSpec = tween(durationMillis = slideDuration.toInt()),
        label = "BannerOffsetAnimation"
    )

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .offset(y = getAnimatedOffset(animatedOffset)),
        contentAlignment = Alignment.TopCenter
    ) {
        content()
    }
}

/**
 * Reading .value while composing subscribes the caller to the flag, so any change recomposes it
 * and the animation gets a new target.
 */
private fun isBannerVisible(state: MutableState<Boolean>): Boolean = state.value

private fun setBannerVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

private fun getAnimatedOffset(state: State<Dp>): Dp = state.value

@Composable
fun ShareBanner(
    isVisible: Boolean,
    onHide: () -> Unit,
    onItemClicked: (ActionItem) -> Unit
) {
    val context = LocalContext.current
    // The action list is fetched again on each recomposition.
    val items = MenuItemProvider.getVisibleShareActions(
        context = context
    )
    CustomTopBanner(
        isVisible = isVisible,
        onHide = onHide
    ) {
        Column(
            modifier = Modifier
                .background(
                    AppTheme.colorScheme.cardBackground,
                    RoundedCornerShape(16.dp)
                )
                .border(
                    1.dp,
                    AppTheme.colorScheme.cardBorder,
                    RoundedCornerShape(16.dp)
                )
                .padding(
                    PaddingValues(
                        start = 6.dp,
                        top = 12.dp,
                        end = 16.dp,
                        bottom = 12.dp
                    )
                )
        ) {
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 12.dp),
                text = stringResource(ResourceIds.string.share_action_title),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.textDetailStyle,
            )
            // Four fixed columns, so with six actions the grid shows a row of four and then a row
            // of two.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                // Each cell hands its own item to onItemClicked when tapped.
                items(items.size) { index ->
                    ShareSocialBannerItem(
                        item = items[index],
                        onClick = onItemClicked
                    )
                }
            }
        }
    }
}

@Composable
fun StreakBanner(
    isVisible: Boolean,
    onHide: () -> Unit,
    onClick: (() -> Unit)? = null
) {

    // The first-streak message is shown only when the total is exactly 1. Any other count passes
    // an empty string.
    val streakDaysMessage =
        if (StreakManager.streak.totalStreakDays() == 1) stringResource(ResourceIds.string.achieved_your_first_reading_streak)
        else ""

    CustomTopBanner(
        isVisible = isVisible,
        onHide = onHide
    ) {
        Box(
            modifier = Modifier.then(
                onClick
                    ?.let {
                        // Click handling is added only when onClick is given. With null the plain
                        // Modifier adds nothing.
                        Modifier.clickable(onClick = it)
                    } ?: Modifier
            ),
            contentAlignment = Alignment.TopCenter
        ) {
            // The position and size callbacks are left empty because the banner makes no use of
            // those values.
            streakProfileProgress(
                lastSnackMessage = streakDaysMessage,
                streak = StreakManager.streak,
                fullAnimation = true,
                onSunCenterPositionChange =  {},
                onWholeComponentSizeChange = {}
            )
        }
    }
}
