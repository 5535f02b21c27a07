/*
 * Provides ready-made composable lambdas for the home feed screen: empty header and footer slots,
 * tooltips whose text comes from string resources or fixed text, a bottom bar wired to no-op
 * callbacks, and two animated slots drawing a streak indicator or badge. Private content lambdas
 * build a TooltipContent, and private or public wrappers pass them to Tooltip with an anchor.
 * Because each is a val on an object, it is created once and the same instance is handed to every
 * caller on every recomposition.
 */
package app.home

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.res.StringIds
import app.view.components.BadgeAnimation
import app.ui.tables.Tooltip
import app.ui.tables.TooltipAnchor
import app.ui.tables.TooltipContent
import app.ui.tables.showStreaksReached
import app.util.ResourceLookup

object FeedScreenSingletonsKt {
    /**
     * Slot filler that emits nothing, for callers that require a header composable.
     */
    val emptyHeaderLambda: @Composable () -> Unit = {
        // Empty header
    }
    val emptyFooterLambda: @Composable () -> Unit = {
        // Empty footer
    }
    /**
     * Reads the feed tip title and text on each composition, so they follow the current locale;
     * shown through bottomLeftLambda.
     */
    private val subtitleTextLambda: @Composable () -> Unit = {
        val title = stringResource(StringIds.feedTipTitle)
        TooltipContent(
            text = stringResource(StringIds.feedTipText),
            modifier = Modifier.fillMaxWidth(),
            title = title
        )
    }
    private val bottomLeftLambda: @Composable () -> Unit = {
        Tooltip(
            content = subtitleTextLambda,
            anchor = TooltipAnchor.BottomLeft
        )
    }
    /**
     * The bar state is remembered at the call site, and every callback is an empty lambda, so the
     * bar's actions trigger nothing here.
     */
    private val actionButtonsLambda: @Composable () -> Unit = {
        val bottomBarState = rememberHomeBottomBarState()
        HomeBottomBar(
            state = bottomBarState,
            onGuessGame = { },
            onNoGuessGames = { },
            onJsonImport = { },
            onSecondaryAction = { },
            onOverflowAction = { }
        )
    }
    /**
     * The AnimatedVisibilityScope argument is not used; the streak display is shifted 100dp down
     * from its slot.
     */
    val animatedSpacerLambda: @Composable (AnimatedVisibilityScope) -> Unit = { animatedVisibilityScope: AnimatedVisibilityScope ->
        showStreaksReached(Modifier.offset(y = 100.dp))
    }
    /**
     * The badge is 44dp square and moved up by 22dp, half its height, so its vertical centre sits
     * on the slot's top edge, 8dp right of its start.
     */
    val animatedIndicatorLambda: @Composable (AnimatedVisibilityScope) -> Unit = { animatedVisibilityScope: AnimatedVisibilityScope ->
        BadgeAnimation(
            modifier = Modifier
                .size(size = 44.dp)
                .offset(
                    x = 8.dp,
                    y = -(22).dp
                )
        )
    }
    private val bodyTextLambda: @Composable () -> Unit = {
        val title = stringResource(StringIds.feedTipTitle)
        TooltipContent(
            text = stringResource(StringIds.feedTipText),
            modifier = Modifier.fillMaxWidth(),
            title = title
        )
    }
    private val topLeftLambda: @Composable () -> Unit = {
        Tooltip(
            content = bodyTextLambda,
            anchor = TooltipAnchor.TopLeft
        )
    }
    /**
     * The intro text is formatted with a second string, the one ResourceLookup.stringRes(true)
     * resolves, passed as its format argument.
     */
    private val introTextLambda: @Composable () -> Unit = {
        val title = stringResource(StringIds.introTipTitle)
        val text = stringResource(
            StringIds.introTipText,
            stringResource(ResourceLookup.stringRes(true))
        )
        TooltipContent(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            title = title
        )
    }
    /**
     * Title and text are literal strings, so they do not change with the device language.
     */
    private val smartPracticeHintLambda: @Composable () -> Unit = {
        TooltipContent(
            text = "Internalize new words by matching them to their definition",
            modifier = Modifier.fillMaxWidth(),
            title = "Smart practice"
        )
    }
    /**
     * The only public tooltip here, centred on its anchor and showing the intro tip.
     */
    val topCenterIconLambda: @Composable () -> Unit = {
        Tooltip(
            content = introTextLambda,
            anchor = TooltipAnchor.TopCenter
        )
    }
    private val smartPracticeTextLambda: @Composable () -> Unit = {
        TooltipContent(
            text = "Internalize new words by matching them to their definition",
            modifier = Modifier.fillMaxWidth(),
            title = "Smart practice"
        )
    }
    private val topCenterLambda: @Composable () -> Unit = {
        Tooltip(
            content = smartPracticeHintLambda,
            anchor = TooltipAnchor.TopCenter
        )
    }
    private val topCenterImageLambda: @Composable () -> Unit = {
        Tooltip(
            content = smartPracticeTextLambda,
            anchor = TooltipAnchor.TopCenter
        )
    }
}
