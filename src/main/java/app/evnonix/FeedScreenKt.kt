/*
 * Shows one category's quotes as a full-screen vertical pager, driven by the state flow of
 * EvnoNixViewModel. The number of pages follows the size of the quotes list. Page changes report
 * the position and each viewed quote back to the view model. A tap moves to the next page, a
 * double tap toggles the favourite, and a long press shares. One-shot actions arrive in
 * uiState.event and are handled in a LaunchedEffect, which then calls clearSelectionState. Results
 * from the collections and premium screens flow back into the view model through two
 * activity-result launchers.
 */
package app.evnonix

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerDefaults
import androidx.compose.foundation.pager.PagerSnapDistance
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.R
import app.base.BaseActivity
import app.credits.rememberVoiceCredits
import app.quoteinfo.QuoteAction as FeedbackType
import app.quotes.QuoteShareHandler as QuoteSpeaker
import theme.ThemeDetail
import theme.toColor
import app.common.util.toColorInt
import app.feed.FeedEventTracker as QuoteEventTracker
import app.util.IntentExtras
import app.common.util.ScreenShootEffect as ScreenshotListener
import app.common.util.launchVerticalSplit
import app.view.components.MutableSnackbarHost as AppSnackbarHost
import app.view.components.FeedbackIndicator
import app.ui.tables.LoadingDialog
import com.velmerel.view.components.EvnoNixTopBar
import ui.FeedEvent as QuoteEvent
import app.view.components.QuotesFeed
import app.view.components.ThemeBackgroundForTheme as ThemeBackground
import app.ui.tables.animateSequence as animateEndOfFeed
import app.ui.tables.BackHandlerTracker
import app.view.components.rememberFeedbackIndicatorState
import app.view.components.rememberLaunchAction
import app.ui.tables.ScreenViewedEffect as screenViewed
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareSocialParams
import com.velmerel.managers.SnackbarItem
import com.velmerel.managers.ToastManager
import com.velmerel.managers.VoiceManager
import com.velmerel.managers.rememberMutableSnackbarHostState as rememberSnackbarController
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import feed.popup.FeedPopupHost
import feed.popup.rememberPopupState
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import voice.QuoteVoiceSource
import voice.VoiceState

/**
 * Must be hosted somewhere under a BaseActivity; otherwise the first composition throws.
 */
@Composable
fun FeedScreen(
    viewModel: EvnoNixViewModel,
) {
    val snackbarController = rememberSnackbarController()
    val context = LocalContext.current
    // Walks up the context chain to the hosting activity
    val activity = remember {
        var current = context
        // The loop stops at the first BaseActivity it meets, so a wrapper nested inside the
        // activity still resolves to that activity.
        while (current !is BaseActivity) {
            if (current !is ContextWrapper) {
                // Reached when the chain ends in a context that is not a ContextWrapper before any
                // BaseActivity is found.
                throw IllegalStateException("No activity found")
            }
            current = current.baseContext
        }
        current as BaseActivity
    }
    val uiState = viewModel.getStateFlow().collectAsState()
    // The page-count lambda reads uiState.value each time the pager asks, so the count tracks the
    // quotes list; an empty list gives zero pages.
    val pagerState = rememberPagerState { uiState.value.quotes.size }
    val coroutineScope = rememberCoroutineScope()
    val endOfFeedAnimatable = remember { Animatable(1f) }
    val feedbackIndicatorState = rememberFeedbackIndicatorState()
    val popupState = rememberPopupState()
    val voiceCredits = rememberVoiceCredits()
    // Set to true only when voice playback reports Skipped, and back to false on any other state;
    // while true, the voice_generating dialog at the bottom of the screen stays up.
    val pageChanged = remember { mutableStateOf(false) }
    val category = viewModel.category
    // Keyed on category, so a new tracker is built when the category changes; the topic lambda
    // still reads viewModel.category at tracking time, not at creation time.
    val quoteEventTracker = remember(category) {
        QuoteEventTracker(topicProvider = { viewModel.category.id }, origin = "Mini Main")
    }
    // The result code and data are ignored; any return from the collections screen calls
    // onCollectionsEdited.
    val collectionsLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            viewModel.onCollectionsEdited()
        }
    val premiumLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Back from the premium screen the feed loads again, with what a purchase unlocked.
            viewModel.resetAndReload()
        }

    screenViewed("Category Mini Main Screen - Viewed")

    // When a screenshot is detected, the quote on the current page is shared through the view
    // model.
    ScreenshotListener("screenShoot") {
        viewModel.shareQuote(activity, currentQuote(uiState.value, pagerState))
    }

    // Keyed on the event object, so this runs again only when a new event instance arrives. Every
    // matched branch ends with clearSelectionState; a null event or an unmatched action falls into
    // the empty else branch and is not cleared.
    LaunchedEffect(uiState.value.event) {
        // A null event gives a null action here, which falls through to the else branch.
        val action = uiState.value.event?.content
        when (action) {
            is EvnoNixAction.OpenCollections -> {
                openEditCollections(activity, collectionsLauncher, action.quote)
                viewModel.clearSelectionState()
            }

            is EvnoNixAction.QuoteSaved -> {
                feedbackIndicatorState.showIndicator(FeedbackType.Bookmark)
                // The snackbar's target quote is taken from the current page when the event is
                // handled, not from the action. getOrNull skips the snackbar when the index is out
                // of range, for example when the list is empty.
                val item = uiState.value.quotes.getOrNull(pagerState.currentPage)
                if (item != null) {
                    // showSnackbar suspends until the snackbar is dismissed, so it runs in its own
                    // coroutine; clearSelectionState below runs immediately and does not wait for
                    // it.
                    coroutineScope.launch {
                        snackbarController.showSnackbar(
                            SnackbarItem.Action(action.message) {
                                openEditCollections(activity, collectionsLauncher, item.quote)
                            }
                        )
                    }
                }
                viewModel.clearSelectionState()
            }

            is EvnoNixAction.ShareScreenshot -> {
                // The screenshot resource, theme and quote all come from the action itself, not
                // from the current page.
                ShareManager.shareTo(
                    activity,
                    ShareSocialParams("Screenshoot", action.resource, action.theme, action.quote)
                )
                viewModel.clearSelectionState()
            }

            is EvnoNixAction.Handled -> {
                viewModel.clearSelectionState()
            }

            else -> {
            }
        }
    }

    // The top and bottom bars are empty, the container is transparent and the window insets are
    // zero, so the feed and its background fill the whole screen.
    Scaffold(
        topBar = {},
        bottomBar = {},
        snackbarHost = { AppSnackbarHost(snackbarController) },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        AnimatedVisibility(
            visible = uiState.value.quotes.isNotEmpty(),
            modifier = Modifier.fillMaxSize(),
            enter = fadeIn(),
        ) {
            // Everything in this Box is composed only while the quotes list is non-empty. This is
            // what lets the code below index the current page directly.
            Box(modifier = Modifier.fillMaxSize().padding(paddingValues)) {
                // Dragging past the last page plays the end-of-feed animation
                LaunchedEffect(Unit) {
                    // Only the start of a drag is checked. canScrollForward is false on the last
                    // page, so with a single quote every drag plays the animation.
                    pagerState.interactionSource.interactions
                        .filterIsInstance<DragInteraction.Start>()
                        .collect {
                            if (!pagerState.canScrollForward) {
                                animateEndOfFeed(pagerState, endOfFeedAnimatable)
                            }
                        }
                }

                // Runs on first composition for page 0 and again on every page change. With 10
                // quotes, reaching page 9 also calls logCategoryFinished; with a single quote it
                // is called straight away.
                LaunchedEffect(pagerState.currentPage) {
                    viewModel.setPosition(pagerState.currentPage)
                    val item = currentQuote(uiState.value, pagerState)
                    viewModel.onQuoteViewed(item)
                    if (VoiceManager.isVoiceEnabled()) {
                        // Nearby voices are downloaded in advance only when voice is enabled.
                        viewModel.downloadNearbyVoices(item)
                    }
                    if (pagerState.currentPage == pagerState.pageCount - 1) {
                        viewModel.logCategoryFinished(item)
                    }
                }

                // A theme in the state applies to the whole screen. When it is null, no background
                // is drawn here, and the top bar falls back to the current quote's theme.
                val theme = uiState.value.theme
                if (theme != null) {
                    // An animated (video) theme plays in the background itself.
                    ThemeBackground(theme, Modifier.fillMaxSize())
                }

                val flingBehavior = PagerDefaults.flingBehavior(
                    state = pagerState,
                    pagerSnapDistance = PagerSnapDistance.atMost(0),
                )
                // This source belongs to the click modifier, not to the pager, and indication is
                // null, so taps draw no ripple.
                val interactionSource = remember { MutableInteractionSource() }
                val pagerModifier = Modifier.fillMaxSize().combinedClickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onLongClick = {
                        coroutineScope.launch {
                            // The quote is looked up when the gesture fires, not at composition
                            // time, so it matches the page that is visible then.
                            val item = uiState.value.quotes.getOrNull(pagerState.currentPage)
                            if (item != null) {
                                quoteEventTracker.track(QuoteEvent.ShareTouched(item, true))
                                shareQuote(viewModel, activity, item.quote, item.theme)
                            }
                        }
                    },
                    onDoubleClick = {
                        coroutineScope.launch {
                            // The same lookup at gesture time is used as for the long press; an
                            // out-of-range page does nothing.
                            val item = uiState.value.quotes.getOrNull(pagerState.currentPage)
                            if (item != null) {
                                quoteEventTracker.track(QuoteEvent.FavoriteTouched(item, true))
                                viewModel.saveQuote(item)
                                // item was read before saveQuote, so isFavorite is the old
                                // value. The indicator therefore shows only when the quote becomes
                                // a favourite, not when it is removed.
                                if (!item.isFavorite) {
                                    feedbackIndicatorState.showIndicator(FeedbackType.Favorite)
                                }
                            }
                        }
                    },
                    onClick = {
                        coroutineScope.launch {
                            // The page is read once, so the last-page check and the scroll target
                            // agree. With 5 quotes, a tap on page 4 plays the end-of-feed
                            // animation, and a tap on page 2 scrolls to page 3.
                            val page = pagerState.currentPage
                            val item = uiState.value.quotes.getOrNull(page)
                            if (item != null) {
                                // The tap is tracked even on the last page, where no scroll
                                // happens.
                                quoteEventTracker.track(QuoteEvent.NextTouched(item, true))
                            }
                            if (page == pagerState.pageCount - 1) {
                                animateEndOfFeed(pagerState, endOfFeedAnimatable)
                            } else {
                                pagerState.animateScrollToPage(page + 1)
                            }
                        }
                    },
                )

                // Two pages before and after the visible one stay composed, so nearby quotes are
                // ready before they scroll into view.
                VerticalPager(
                    state = pagerState,
                    modifier = pagerModifier,
                    beyondViewportPageCount = 2,
                    flingBehavior = flingBehavior,
                ) { page ->
                    val isCurrent = pagerState.currentPage == page
                    // Direct indexing is safe here because page is always below the page count,
                    // which is the list size.
                    val item = uiState.value.quotes[page]
                    // Like the other callbacks, it re-reads quotes[page] when clicked, so it acts
                    // on the latest item at that index. It uses the same old-isFavorite check as
                    // the double tap, so the indicator shows only when the quote is being added.
                    val onFavoriteClick = rememberLaunchAction {
                        val pageItem = uiState.value.quotes[page]
                        quoteEventTracker.track(QuoteEvent.FavoriteTouched(pageItem, true))
                        viewModel.saveQuote(pageItem)
                        if (!pageItem.isFavorite) {
                            feedbackIndicatorState.showIndicator(FeedbackType.Favorite)
                        }
                    }
                    QuotesFeed(
                        item = item,
                        modifier = Modifier.fillMaxSize(),
                        isCurrent = isCurrent,
                        onFavoriteClick = onFavoriteClick,
                        onOpenClick = {
                            val pageItem = uiState.value.quotes[page]
                            quoteEventTracker.track(QuoteEvent.QuoteTouched(pageItem))
                            viewModel.onQuoteClicked(pageItem, context)
                        },
                        onShareClick = {
                            val pageItem = uiState.value.quotes.getOrNull(page)
                            if (pageItem != null) {
                                // Unlike the long press, no second argument is passed to
                                // ShareTouched.
                                quoteEventTracker.track(QuoteEvent.ShareTouched(pageItem))
                                shareQuote(viewModel, activity, pageItem.quote, pageItem.theme)
                            }
                        },
                        onVoiceClick = {
                            if (VoiceManager.isVoiceEnabled()) {
                                // The play event is logged before the credit check, so it is
                                // recorded even when no voice plays.
                                AnalyticsManager2.trackEvent(
                                    Analytics.Events.voicePlayed,
                                    mapOf("Quote Id" to uiState.value.quotes[page].quote.id),
                                )
                                coroutineScope.launch {
                                    // voiceCredits is the value from the last composition; zero
                                    // shows a snackbar and plays nothing.
                                    if (voiceCredits == 0) {
                                        snackbarController.showSnackbar(
                                            SnackbarItem.TextItem(context.getString(R.string.voice_no_credits))
                                        )
                                    } else {
                                        // The flow is collected to completion inside the screen's
                                        // coroutine scope. Each emitted state sets pageChanged,
                                        // which shows or hides the generating dialog.
                                        QuoteVoiceSource().quoteVoiceFlow(uiState.value.quotes[page].quote)
                                            .onEach { result ->
                                                when (result) {
                                                    VoiceState.Skipped -> {
                                                        pageChanged.value = true
                                                    }

                                                    VoiceState.Failed -> {
                                                        pageChanged.value = false
                                                        ToastManager.showMessage(
                                                            context.getString(R.string.voice_error)
                                                        )
                                                    }

                                                    else -> {
                                                        pageChanged.value = false
                                                    }
                                                }
                                            }
                                            .collect()
                                    }
                                }
                            } else {
                                // With voice disabled, the quote is handed to QuoteSpeaker instead
                                // of the voice flow.
                                QuoteSpeaker().shareQuote(uiState.value.quotes[page].quote, "Mini Main")
                            }
                        },
                        onCopyClick = {
                            ShareManager.copyQuoteToClipboard(context, uiState.value.quotes[page].quote, "Mini Main", true)
                        },
                    )
                }

                // Placed after the pager inside the Box, so it draws on top of the quotes. The
                // close callback and the back handler both set RESULT_OK with an empty intent
                // before closing.
                EvnoNixTopBar(
                    viewModel.category,
                    uiState.value.isFavorited,
                    uiState.value.theme ?: currentQuote(uiState.value, pagerState).theme,
                    {
                        AnalyticsManager2.trackScreenClosed("Category Mini Main Screen")
                        activity.setResult(Activity.RESULT_OK, Intent())
                        activity.closeScreen(activity)
                    },
                    { viewModel.refreshFollowState() },
                )

                // This dialog sits inside the visibility block, so it is never shown while the
                // quotes list is empty.
                if (!uiState.value.isLoaded) {
                    // onDismissRequest does nothing, so the user cannot dismiss the loading dialog
                    // until the screen has loaded.
                    LoadingDialog(stringResource(R.string.loading), onDismissRequest = {})
                }

                // The indicator colour comes from the current quote's theme, converted to a colour
                // int with the context and then wrapped in a Compose Color.
                FeedbackIndicator(
                    feedbackIndicatorState,
                    Color(currentQuote(uiState.value, pagerState).theme.toColor().toColorInt(context)),
                )

                // The origin given by the popup is put on the premium intent. When that screen
                // returns, premiumLauncher reloads the feed.
                FeedPopupHost(popupState, {}) { origin ->
                    val intent = PremiumActivityLauncher.getPremiumIntent(context)
                    intent.putExtra(IntentExtras.ORIGIN, origin)
                    premiumLauncher.launchVerticalSplit(context, intent)
                }
            }
        }
    }

    // Does the same result and closeScreen steps as the top bar's close action, but without its
    // trackScreenClosed call.
    BackHandlerTracker("Category Mini Main Screen") {
        activity.setResult(Activity.RESULT_OK, Intent())
        activity.closeScreen(activity)
    }

    // Placed outside the Scaffold, so it can show even when the feed is empty. It cannot be
    // dismissed and stays until a voice state other than Skipped arrives.
    if (pageChanged.value) {
        LoadingDialog(stringResource(R.string.voice_generating), onDismissRequest = {})
    }
}

/**
 * Only the theme's name is passed on. The category id is read from the view model when the share
 * starts, and the origin is the fixed label Mini Main.
 */
private fun shareQuote(
    viewModel: EvnoNixViewModel,
    activity: BaseActivity,
    quote: UserQuote,
    theme: ThemeDetail,
) {
    IntentHelper.startShare(activity, quote, theme.name, "Mini Main", viewModel.category.id)
}

/**
 * The quote goes in under the key "quote", so UserQuote must match one of Intent's putExtra
 * overloads. The screen opens in a vertical split, and its result is handled by the caller's
 * launcher, which is collectionsLauncher in both uses above.
 */
private fun openEditCollections(
    activity: BaseActivity,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    quote: UserQuote,
) {
    val intent = Intent(activity, EditQuoteCollectionsActivity::class.java)
    intent.putExtra("quote", quote)
    launcher.launchVerticalSplit(activity, intent)
}
