/*
 * Runs a timed, story-style practice session of quotes. PracticeScreen collects the view model
 * state and owns the pause flag, the saved progress and the launcher for the configuration
 * activity, then hands plain callbacks to PracticeScreenContent, which only draws. A single
 * boolean, showConfigurationPanel, acts as the pause flag: gestures set it, the configuration flow
 * sets it, the share helper receives it, and the auto-advance loop skips ticks while it is true.
 * Progress flows from ProgressState into the view model through the current index, while one-shot
 * events flow back from the view model and are consumed after handling. Changing the quote count
 * restarts the session state.
 */
package app.practice

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent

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
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.size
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
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle

import com.velmerel.managers.toQuote
import com.velmerel.managers.trackEvent
import com.velmerel.view.menu.more.practice.PracticeConfigurationActivity

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import backgrounds.animatedBackground
import backgrounds.backgroundImage
import keys.HostActivity
import components.ButtonMinHeight
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.GestureBox
import components.LifecycleEffect
import app.ui.tables.LoadingDialog
import components.PopupHost
import components.PracticeActions
import components.ProgressState
import app.ui.tables.BackHandlerTracker
import app.ui.tables.SegmentedProgressBar
import app.ui.tables.ThemeBackground
import components.ThemeBackgroundContainer
import app.ui.tables.ThemeQuoteText
import app.ui.tables.ScreenViewedEffect
import components.rememberPopupHostState
import components.rememberProgressState
import ui.theme.AppTheme
import popup.PopupType
import resources.R
import review.AppReview
import themes.fontColor
import themes.textColor
import themes.textStyle
import app.util.IntentExtras
import util.isLightColor
import app.common.util.isResultOk
import util.launchActivity
import util.toColor

@Composable
fun PracticeScreen(
    viewModel: PracticeViewModel,
    onFinished: () -> Unit,
    onClose: () -> Unit
) {
    val context = LocalContext.current
    // Resolved on each composition by walking up the context chain; it throws if the screen is
    // hosted outside a HostActivity, so the composable only works inside one.
    val activity = context.findActivity()
    val uiState by viewModel.state.collectAsState()
    // Despite its name this flag is the general pause switch: it is true while the configuration
    // activity is open and also while a gesture holds the screen.
    val showConfigurationPanel = remember { mutableStateOf(false) }
    val showErrorDialog = remember { mutableStateOf(false) }
    val popupHostState = rememberPopupHostState()
    // Tied to this composition, so a share coroutine launched in it is cancelled when the screen
    // leaves composition.
    val coroutineScope = rememberCoroutineScope()
    // Progress saved while the configuration screen is open
    val progress = rememberSaveable { mutableFloatStateOf(0f) }
    // Keyed by the quote count, so a new count yields a fresh ProgressState with new segments.
    val progressState = rememberProgressState(uiState.settings.quoteCount)

    // Runs on first composition and whenever the count changes, clearing any pause and saved
    // progress so the new session starts at zero.
    LaunchedEffect(uiState.settings.quoteCount) {
        showConfigurationPanel.value = false
        progress.floatValue = 0f
    }

    // Handles the return from the configuration activity; when the result is not OK nothing here
    // runs, and the RESUMED lifecycle effect below clears the pause instead.
    val configLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.isResultOk) {
            val data = result.data
            // Changed settings invalidate the current run, so the view model is reset and the
            // saved progress is dropped; otherwise the progress stored before launch is written
            // back into progressState and playback resumes.
            if (data != null && data.getBooleanExtra(IntentExtras.RESULT_CHANGED, false)) {
                viewModel.reset()
                progress.floatValue = 0f
            } else {
                progressState.setProgress(progress.floatValue)
                showConfigurationPanel.value = false
            }
        }
    }

    ScreenViewedEffect("Start Practice")

    // Clears the pause each time the screen reaches RESUMED, which also covers coming back from
    // the configuration activity with a cancelled result.
    LifecycleEffect(Lifecycle.State.RESUMED) {
        showConfigurationPanel.value = false
    }

    // Turns every change of progressState.currentIndex into a view model call; it is keyed by
    // count so the collector attaches to the ProgressState created for that count.
    LaunchedEffect(uiState.settings.quoteCount) {
        snapshotFlow { progressState.currentIndex }
            .collect { index -> viewModel.onPositionChanged(index) }
    }

    // Advances the progress every 100 ms while not paused
    LaunchedEffect(uiState.settings.quoteCount, uiState.feedItem != null) {
        // The flag is read only when the effect starts; since it is not a key, changing it later
        // neither starts nor stops a running loop.
        if (uiState.isAutoPlayDisabled) return@LaunchedEffect
        // The loop also restarts when feedItem switches between null and non-null, and it exits on
        // its own once progressState reports finished. Each tick adds 0.01, so one second of
        // unpaused time adds 0.1.
        while (!progressState.isFinished) {
            delay(100)
            if (!showConfigurationPanel.value) {
                progressState.increase(0.01f)
            }
        }
    }

    // Each event is peeked, acted on, then consumed, so a rerun for the same event after
    // consumption finds nothing to do; a null event or any other type falls to the else branch.
    LaunchedEffect(uiState.event) {
        when (uiState.event?.peekContent()) {
            is PracticeEvent.RequestReview -> {
                AppReview.requestReview(context, "Practice Screen")
                viewModel.onEventConsumed()
            }
            is PracticeEvent.ShowRatingDialog -> {
                AppReview.showRatingDialog(context, "Practice Screen")
                viewModel.onEventConsumed()
            }
            is PracticeEvent.ShowFavoritePopup -> {
                popupHostState.show(PopupType.Favorite)
                viewModel.onEventConsumed()
            }
            is PracticeEvent.Finished -> {
                // The event is consumed before onFinished runs, so navigating away does not leave
                // it pending.
                trackEvent("Finished Practice")
                viewModel.onEventConsumed()
                onFinished()
            }
            else -> Unit
        }
    }

    if (showErrorDialog.value) {
        LoadingDialog(
            message = stringResource(R.string.practice_error),
            onDismissRequest = {
                showErrorDialog.value = false
            }
        )
    }
    // The popup follows the theme's text color, or gets null while there is no item.
    PopupHost(popupHostState, uiState.feedItem?.theme?.let { it.textColor() })

    PracticeScreenContent(
        state = uiState,
        progressState = progressState,
        onPaused = { showConfigurationPanel.value = it },
        onClose = {
            trackEvent("Closed Practice")
            onClose()
        },
        onShare = {
            val item = uiState.feedItem
            if (item != null) {
                // Sharing only proceeds with a non-null item; the helper runs in the screen's
                // coroutine scope and receives the pause and error flags so it can pause playback
                // and raise the error dialog.
                viewModel.onShareTapped()
                coroutineScope.launch {
                    ShareHelper.shareQuote(item, context, activity, showConfigurationPanel, showErrorDialog)
                }
            }
        },
        onFavoriteClick = viewModel::onFavoriteClicked,
        onSoundClick = viewModel::onSoundChanged,
        onConfigurationClick = {
            showConfigurationPanel.value = true
            progress.floatValue = progressState.progress
            configLauncher.launchActivity(activity, Intent(activity, PracticeConfigurationActivity::class.java))
        }
    )
    // System back calls onClose directly, so it does not log the "Closed Practice" event that the
    // close icon path logs.
    BackHandlerTracker(
        "Practice Screen",
        onBack = onClose
    )
}

/**
 * Unwraps ContextWrapper layers until a HostActivity appears; a context that is neither a
 * HostActivity nor a wrapper ends the walk with IllegalStateException.
 */
private fun Context.findActivity(): HostActivity {
    var ctx = this
    while (ctx !is HostActivity) {
        ctx = (ctx as? ContextWrapper)?.baseContext
            ?: throw IllegalStateException("No activity found")
    }
    return ctx
}

/**
 * Stateless renderer: it reads PracticeViewState and ProgressState and reports every user action
 * through the supplied callbacks.
 */
@Composable
fun PracticeScreenContent(
    state: PracticeViewState,
    progressState: ProgressState,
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
        containerColor = AppTheme.colors.background,
        contentWindowInsets = WindowInsets.safeDrawing
    ) { paddingValues ->
        AnimatedVisibility(
            visible = state.feedItem != null,
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn()
        ) {
            // Copied to a local so the null check smart-casts; if the content composes while the
            // item is null, nothing is drawn.
            val item = state.feedItem
            if (item != null) {
                Surface(color = AppTheme.colors.background) {
                    // Remembered per item.quotes so the conversion does not repeat on
                    // recomposition and AnimatedContent sees a stable target until the quotes
                    // change.
                    val quote = remember(item.quotes) {
                        item.quotes.toQuote()
                    }
                    // Whether this is present picks one of two layouts: with an animated
                    // background, the quote is drawn inside the background container; without one,
                    // it is drawn centred inside the gesture area further down.
                    val animatedBackground = item.theme.animatedBackground()
                    Crossfade(targetState = item.theme, label = "practice_feed") { theme ->
                        ThemeBackground(theme)
                    }
                    if (animatedBackground != null) {
                        AnimatedContent(
                            targetState = quote,
                            modifier = Modifier.fillMaxSize(),
                            transitionSpec = { fadeIn() togetherWith fadeOut() }
                        ) { q ->
                            ThemeBackgroundContainer(
                                animatedBackground,
                                item.theme.backgroundImage(),
                                Modifier.fillMaxSize(),
                                paddingValues
                            ) {
                                ThemeQuoteText(q, item.theme, Modifier.fillMaxWidth())
                            }
                        }
                    }
                    // The first callback pauses and the third resumes through onPaused; the
                    // "start" and "end" actions go to progressState.start and progressState.end,
                    // and any other action string is ignored.
                    GestureBox(
                        Modifier.fillMaxSize().padding(paddingValues),
                        { onPaused(true) },
                        { action ->
                            when (action) {
                                "start" -> progressState.start()
                                "end" -> progressState.end()
                            }
                        },
                        { onPaused(false) },
                        onClose
                    ) {
                        if (animatedBackground == null) {
                            AnimatedContent(
                                targetState = quote,
                                modifier = Modifier.align(Alignment.Center),
                                transitionSpec = { fadeIn() togetherWith fadeOut() }
                            ) {
                                ThemeQuoteText(
                                    it,
                                    item.theme,
                                    Modifier
                                        .fillMaxWidth()
                                        .padding(horizontal = 16.dp)
                                        .align(item.theme.textStyle().alignment)
                                )
                            }
                        }
                        val count = progressState.count
                        val currentProgress = progressState.progress
                        val progressColor = item.theme.textColor()
                        // The gap argument shrinks as segments multiply: a count of 6 matches the
                        // first range and gets 4 dp, 20 gets 2 dp, and 40 falls through to 1 dp.
                        SegmentedProgressBar(
                            count,
                            currentProgress,
                            Modifier
                                .fillMaxWidth()
                                .padding(16.dp)
                                .height(4.dp)
                                .align(Alignment.TopCenter),
                            when (progressState.count) {
                                in 0..6 -> 4.dp
                                in 6..30 -> 2.dp
                                else -> 1.dp
                            },
                            progressColor
                        )
                        // Tinted with the theme text color, the same color as the progress bar.
                        CloseNavigationIcon(
                            Modifier
                                .align(Alignment.TopEnd)
                                .offset(x = -16.dp, y = 24.dp),
                            item.theme.textColor(),
                            onClose
                        )
                        // Offset 120 dp upward from the bottom edge, where the sound and settings
                        // row sits.
                        PracticeActions(
                            item.theme,
                            item.isFavorite,
                            onShare,
                            onFavoriteClick,
                            Modifier
                                .align(Alignment.BottomCenter)
                                .offset(y = -120.dp)
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(20.dp)
                                .align(Alignment.BottomCenter),
                            horizontalArrangement = Arrangement.spacedBy(14.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            AnimatedVisibility(visible = state.isSoundVisible) {
                                val tint = item.theme.fontColor().toColor(context)
                                // While loading, a spinner in a rounded pill replaces the sound
                                // button; the pill background is chosen against the tint, dark
                                // surface for a light tint and light surface otherwise, so the
                                // spinner stays visible.
                                if (state.isLoading) {
                                    val background = if (isLightColor(tint.toArgb())) {
                                        AppTheme.colors.darkSurface
                                    } else {
                                        AppTheme.colors.lightSurface
                                    }
                                    Box(
                                        modifier = Modifier
                                            .height(48.dp)
                                            .widthIn(min = 48.dp)
                                            .shadow(2.dp, RoundedCornerShape(24.dp), clip = false)
                                            .clip(RoundedCornerShape(24.dp))
                                            .background(background)
                                            .padding(horizontal = 12.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator(
                                            modifier = Modifier.size(24.dp),
                                            color = tint,
                                            strokeWidth = 2.dp
                                        )
                                    }
                                } else {
                                    // The icon follows isVolumeOn, and taps go to onSoundClick.
                                    ButtonMinHeight(
                                        if (state.isVolumeOn) R.drawable.ic_sound_on else R.drawable.ic_sound_off,
                                        tint,
                                        onClick = onSoundClick
                                    )
                                }
                            }
                            // Takes the free width so the settings button sits at the far end of
                            // the row.
                            Spacer(Modifier.weight(1f))
                            AnimatedVisibility(visible = true) {
                                ButtonMinHeight(
                                    R.drawable.ic_settings,
                                    item.theme.fontColor().toColor(context),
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
