/*
 * Runs a timed practice session that steps through quotes on a segmented progress bar, and draws
 * the current quote over its theme. PracticeScreen collects the view model's UI state and owns the
 * timing loop, the pause flag, share rendering and the configuration round trip. It passes that
 * state and a set of callbacks to PracticeScreenContent, which only draws and reports gestures and
 * clicks. Page changes go back to the view model through selectQuoteAt. One-shot actions from the
 * view model come back as a favorite indicator or as the finish callback.
 */
package practice

import app.base.BaseActivity
import app.share2.ShareCardParams
import app.share2.ShareCardRenderer
import app.share2.ShareImageProvider as VideoCardRenderer
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareSocialParams
import com.velmerel.managers.Analytics
import com.velmerel.managers.toQuote
import com.velmerel.view.menu.more.practice.PracticeConfigurationActivity
import com.velmerel.view.components.CloseNavigationIcon
import app.view.components.FeedbackIndicator
import com.velmerel.view.components.GestureBox
import app.ui.tables.LoadingDialog
import com.velmerel.view.components.OnLifecycleEffect as OnLifecycleState
import app.ui.tables.SegmentedProgress
import components.PracticeActions
import app.view.components.ThemeText as QuoteContent
import app.ui.tables.SegmentedProgressBar
import app.view.components.ThemeBackgroundForTheme as ThemeBackground
import components.ThemedIconButton
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.BackHandlerTracker
import app.view.components.rememberFeedbackIndicatorState
import app.ui.tables.rememberSegmentedProgress
import app.theme.AppTheme
import app.quoteinfo.QuoteAction
import app.resources.AppDrawables
import app.resources.ResourceIds
import theme.toBackgroundType
import theme.contentColor
import theme.iconColor
import theme.textStyle
import app.common.util.IntentKeys
import app.common.util.isLightColor
import app.common.util.PendingIntentFlags
import app.common.util.launchVerticalSplit
import app.ui.tables.resolveColor
import app.common.util.getScreenSize
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.Crossfade
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

/**
 * Needs a BaseActivity somewhere in the LocalContext wrapper chain, because sharing, screen size
 * and the configuration launch all use that activity.
 */
@Composable
fun PracticeScreen(
    viewModel: PracticeViewModel,
    onFinished: () -> Unit,
    onClose: () -> Unit,
) {
    val context = LocalContext.current
    // Walk up the context wrappers until the hosting activity is found.
    val activity = run {
        var current: Context = context
        while (current is ContextWrapper) {
            if (current is BaseActivity) return@run current
            current = current.baseContext
        }
        // The loop ends when the context is no longer a ContextWrapper, so a chain without a
        // BaseActivity throws here during composition.
        throw IllegalStateException("No activity found")
    }
    // Every later effect and callback reads this snapshot, so the screen recomposes whenever the
    // view model emits a new state.
    val state by viewModel.getUiState().collectAsState()
    var isPaused by remember { mutableStateOf(false) }
    var showShareProgress by remember { mutableStateOf(false) }
    val feedbackState = rememberFeedbackIndicatorState()
    val scope = rememberCoroutineScope()
    // Holds the bar fraction saved just before the configuration screen opens, and survives
    // recreation through rememberSaveable; it is written back to the bar when the result returns.
    var progress by rememberSaveable { mutableFloatStateOf(0f) }
    // The page count comes from the number of quotes, so a new quote count builds a bar with a
    // matching number of segments.
    val pagerState = rememberSegmentedProgress(pageCount = state.type.quoteCount())

    // A change in quote count means a new set of pages, so the pause flag and the saved fraction
    // are reset.
    LaunchedEffect(state.type.quoteCount()) {
        isPaused = false
        progress = 0f
    }

    // Runs when the configuration screen returns. A result that is not OK leaves every flag here
    // unchanged.
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (PendingIntentFlags.isOk(result)) {
            val data = result.data
            // The extra reports that the configuration changed. Practice then stops and the saved
            // fraction is dropped. Otherwise the bar resumes from where it was paused.
            if (data != null && data.getBooleanExtra(IntentKeys.extraPracticeConfiguration, false)) {
                viewModel.stopPractice()
                progress = 0f
            } else {
                pagerState.setFraction(progress)
                isPaused = false
            }
        }
    }

    ScreenViewedEffect("Start Practice")

    // Clears the pause whenever the screen reaches RESUMED, for example after the share sheet
    // closes.
    OnLifecycleState(Lifecycle.State.RESUMED) {
        isPaused = false
    }

    LaunchedEffect(state.type.quoteCount()) {
        // Each page change on the bar, from the timer or a tap, selects the matching quote. The
        // collector restarts when the quote count changes, so it always follows the current bar.
        snapshotFlow { pagerState.currentPage }.collect(viewModel::selectQuoteAt)
    }

    // Advances the progress bar while the practice is running and not paused.
    LaunchedEffect(state.type.quoteCount(), state.current != null) {
        if (state.isLoading) return@LaunchedEffect
        while (!pagerState.isLastPage) {
            delay(100)
            if (!isPaused) pagerState.setPageFraction(0.01f)
        }
    }

    LaunchedEffect(state.actions) {
        // The view model asks through a one-shot action; stopPlayback clears it once handled.
        when (state.actions?.consume()) {
            PracticeDialog.FavoriteAdded -> {
                // Shows the favorite feedback over the quote, then tells the view model to stop
                // playback.
                feedbackState.showIndicator(QuoteAction.Favorite)
                viewModel.stopPlayback()
            }
            PracticeDialog.PracticeCompleted -> {
                // Logs completion before handing control to the caller, which leaves the screen.
                Analytics.logEvent("Finished Practice")
                onFinished()
            }
            else -> {}
        }
    }

    if (showShareProgress) {
        // Dismissing the dialog only hides it; the render already running is not cancelled.
        LoadingDialog(stringResource(ResourceIds.preparingShare)) { showShareProgress = false }
    }

    // With no current item the indicator is drawn untinted.
    FeedbackIndicator(feedbackState, state.current?.theme?.contentColor() ?: Color.Unspecified)

    PracticeScreenContent(
        state = state,
        progressState = pagerState,
        onPaused = { isPaused = it },
        onClose = {
            Analytics.logEvent("Closed Practice")
            onClose()
        },
        onShare = {
            state.current?.let { item ->
                viewModel.shareQuote()
                // The render runs in the composition scope, so leaving the screen cancels it. The
                // bar stays paused while the media is prepared.
                scope.launch {
                    val renderer = ShareCardRenderer.create(item.theme.toBackgroundType())
                    isPaused = true
                    // Only a VideoCardRenderer gets the blocking progress dialog; other renderers
                    // share without it.
                    showShareProgress = renderer is VideoCardRenderer
                    // The last parameter turns on the watermark for users who are not premium, and
                    // for premium users who keep the watermark setting on.
                    val result = renderer.render(
                        context,
                        ShareCardParams(
                            activity.getScreenSize(),
                            item.quote,
                            item.theme,
                            !SettingsManager.isPremium() || SettingsManager.isWatermarkEnabled()
                        )
                    )
                    // On failure nothing is shared. The next line still hides the dialog.
                    result.onSuccess { media ->
                        ShareManager.shareTo(activity, ShareSocialParams("Other", media, item.theme, item.quote))
                    }
                    showShareProgress = false
                }
            }
        },
        onFavoriteClick = viewModel::toggleFavorite,
        onSoundClick = viewModel::toggleVolumeMute,
        onConfigurationClick = {
            isPaused = true
            progress = pagerState.getFraction()
            launcher.launchVerticalSplit(
                activity,
                Intent(activity, PracticeConfigurationActivity::class.java)
            )
        }
    )

    // Back press calls onClose directly, so unlike the close button it does not log "Closed
    // Practice".
    BackHandlerTracker("Practice Screen", onClose)
}

/**
 * Draws the practice from the given state and keeps no state of its own. Every user action is
 * passed out through the callbacks, and nothing is drawn until a current item exists.
 */
@Composable
fun PracticeScreenContent(
    state: PracticeState,
    progressState: SegmentedProgress,
    onPaused: (Boolean) -> Unit,
    onClose: () -> Unit,
    onShare: () -> Unit,
    onFavoriteClick: () -> Unit,
    onSoundClick: () -> Unit,
    onConfigurationClick: () -> Unit
) {
    val context = LocalContext.current
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        contentWindowInsets = WindowInsets.systemBars
    ) { paddingValues ->
        AnimatedVisibility(
            visible = state.current != null,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn()
        ) {
            // AnimatedVisibility keeps composing its content while it fades out, so the current
            // item can already be null here and must be checked again.
            val item = state.current
            if (item != null) {
                Surface {
                    // The conversion reruns only for a new quote, so AnimatedContent fades
                    // only when the quote changes, not on every recomposition.
                    val quote = remember(item.quote) { item.quote.toQuote() }
                    // The background fades between themes separately from the quote text, so a
                    // theme change with the same quote still animates.
                    Crossfade(targetState = item.theme, label = "practice_feed") { theme ->
                        ThemeBackground(theme)
                    }
                    // Touch down pauses the bar and release resumes it. A tap on the "start" or
                    // "end" side moves one page back or forward; any other side value is ignored.
                    GestureBox(
                        Modifier.fillMaxSize().padding(paddingValues),
                        { onPaused(true) },
                        { side: String ->
                            if (side == "start") {
                                progressState.previous()
                            } else if (side == "end") {
                                progressState.next()
                            }
                        },
                        { onPaused(false) },
                        onClose
                    ) {
                        AnimatedContent(
                            targetState = quote,
                            modifier = Modifier.align(Alignment.Center),
                            transitionSpec = { fadeIn() togetherWith fadeOut() }
                        ) {
                            // Each theme's text style sets where the quote is aligned inside the
                            // box.
                            QuoteContent(
                                it,
                                item.theme,
                                Modifier.fillMaxWidth()
                                    .padding(horizontal = 16.dp)
                                    .align(item.theme.textStyle().alignment)
                            )
                        }
                        // The fraction is read during composition, so each timer tick recomposes
                        // the bar.
                        SegmentedProgressBar(
                            progressState.pageCount,
                            progressState.getFraction(),
                            Modifier.fillMaxWidth()
                                .padding(16.dp)
                                .height(4.dp)
                                .align(Alignment.TopCenter),
                            // Fewer segments get wider gaps between them.
                            when (progressState.pageCount) {
                                in 0..6 -> 4.dp
                                in 6..30 -> 2.dp
                                else -> 1.dp
                            },
                            item.theme.contentColor()
                        )
                        // The close icon uses the theme's content color, so it stays readable on
                        // each background.
                        CloseNavigationIcon(
                            Modifier.align(Alignment.TopEnd).offset((-16).dp, 24.dp),
                            item.theme.contentColor(),
                            onClose
                        )
                        // Raised 120 dp so the favorite and share actions sit above the bottom row
                        // of controls.
                        PracticeActions(
                            item.theme,
                            item.isFavorite,
                            onFavoriteClick,
                            onShare,
                            Modifier.align(Alignment.BottomEnd).offset(y = (-120).dp)
                        )
                        Row(
                            modifier = Modifier.fillMaxWidth()
                                .padding(20.dp)
                                .align(Alignment.BottomEnd),
                            horizontalArrangement = Arrangement.spacedBy(14.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The sound control appears only when text to speech is available.
                            // While audio downloads, a spinner takes the place of the toggle.
                            AnimatedVisibility(visible = state.isTtsAvailable) {
                                val iconColor = item.theme.iconColor().resolveColor(context)
                                if (state.isDownloadingAudio) {
                                    // Pick a background that contrasts with the icon color.
                                    val backgroundColor = if (isLightColor(iconColor.toArgb())) {
                                        AppTheme.colors.backgroundDark
                                    } else {
                                        AppTheme.colors.backgroundLight
                                    }
                                    Box(
                                        modifier = Modifier.height(48.dp)
                                            .widthIn(min = 48.dp)
                                            .shadow(2.dp, RoundedCornerShape(24.dp), clip = false)
                                            .clip(RoundedCornerShape(24.dp))
                                            .background(backgroundColor)
                                            .padding(horizontal = 12.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator(
                                            modifier = Modifier.size(24.dp),
                                            color = iconColor,
                                            strokeWidth = 2.dp
                                        )
                                    }
                                } else {
                                    // The icon shows the current sound setting; the click only
                                    // reports back, and the view model flips the setting.
                                    ThemedIconButton(
                                        if (state.isSoundEnabled) AppDrawables.soundOn else AppDrawables.soundOff,
                                        iconColor,
                                        onClick = onSoundClick
                                    )
                                }
                            }
                            // The weighted spacer takes the free width, pushing the configuration
                            // button to the end of the row.
                            Spacer(Modifier.weight(1f))
                            AnimatedVisibility(visible = true) {
                                // Uses the same resolved theme icon color as the sound control, so
                                // both buttons match on every theme.
                                ThemedIconButton(
                                    AppDrawables.configuration,
                                    item.theme.iconColor().resolveColor(context),
                                    onClick = onConfigurationClick
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
