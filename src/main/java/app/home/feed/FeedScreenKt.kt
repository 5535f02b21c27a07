/*
 * Builds the home feed screen. It shows the quote pager through FeedContent and lays a bottom bar,
 * snackbars, popups and a streak sheet over it. It also turns feed events into analytics, settings
 * writes and interruption triggers. FeedScreen finds the hosting BaseActivity and keeps the
 * screen's remembered state. Its launched effects react to goal changes, the current
 * InterruptionManager interruption, pending tooltip ids and deeplinks on each resume. The private
 * helpers handleDeeplink, openRoute, openSale and launchIntentWithOrigin share one activity-result
 * launcher owned by FeedScreen. takeScreenshot renders the current page as a share card, and
 * addToCollection saves a quote in a coroutine and reports the result.
 */
package app.home.feed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.R
import app.auth.AuthManager
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.common.util.ScreenShootEffect as ObserveAppEvent
import app.common.util.isResultOk
import app.common.util.launchVerticalSplit
import app.common.util.logFailure
import app.common.util.premiumAsState as rememberPremiumState
import app.common.util.getScreenSize
import app.common.util.toColor
import app.view.components.TooltipWrapper
import app.view.components.MutableSnackbarHost
import app.ui.tables.HomeButton as BottomBarButton
import app.components.FeedContent
import app.components.FeedEvent
import app.view.components.CustomSnackBar as FeedSnackbar
import app.ui.tables.SnackbarHost as FeedToastHost
import app.ui.tables.RemoteBottomSheet as PopupDialog
import app.view.components.PopupState
import app.streaks.components.StreakBottomSheet
import app.view.components.rememberTooltipState
import app.view.components.QuoteThemeState
import com.velmerel.managers.rememberGameSearchState as rememberFeedToastState
import app.feed2.QuotePageState
import goals.Goal
import goals.GoalType
import goals.GoalsManager
import app.interruption.InterruptionType
import app.interruption.Trigger
import feed.popup.FeedPopup
import feed.popup.FeedPopupState
import feed.popup.FeedPopupHost
import feed.popup.rememberPopupState
import app.content.isAdQuote
import app.home.FeedEffects
import app.quotes.CollectionQuoteManager
import app.quotes.QuoteResult
import app.share2.ShareCardParams
import app.share2.ShareCardRenderer
import app.streak.StreakManager
import app.streak.shouldShowStreakDialog
import app.auth4.SupabaseSessionManager
import theme.ThemeDetail
import theme.toBackgroundType
import theme.toColor
import com.velmerel.managers.Analytics
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.ExternalAppLauncher
import com.velmerel.managers.FeedManager
import com.velmerel.managers.VoiceManager
import com.velmerel.managers.SnackbarController
import app.chat2.DailyChatScheduler
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.DeeplinkManager
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.PastQuotesManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.PaywallGate
import com.velmerel.managers.PopupManager
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UiEvent
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareSocialParams
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.model.Popup
import com.velmerel.model.UserQuote
import interruption.InterruptionHistory
import interruption.InterruptionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Renders the given page as a share card sized to the activity's screen and hands it to
 * ShareManager. With a page, onDone runs inside the success or failure branch and once more after
 * it, so FeedScreen's callback, which only sets its flag to false, receives two calls.
 */
suspend fun takeScreenshot(
    activity: Activity,
    data: QuotePageState?,
    onDone: () -> Unit,
) {
    // A null page renders nothing and only clears the caller's progress state.
    if (data == null) {
        onDone()
        return
    }
    val size = activity.getScreenSize()
    val theme = data.theme
    val quote = data.quote
    // The theme decides the background type, and the renderer is created for that type, so each
    // call builds a fresh renderer.
    val renderConfig = theme.toBackgroundType()
    val renderer = ShareCardRenderer.create(renderConfig)
    // The card renderer draws no watermark; the text keeps the theme's colour.
    val request = ShareCardParams(size, quote, theme, false)
    // render returns a Result. On failure it passes through logFailure, then only onDone runs and
    // nothing is shared.
    val result = renderer.render(activity, request).logFailure()
    // getOrThrow cannot throw inside this branch because exceptionOrNull was just checked to be
    // null.
    if (result.exceptionOrNull() == null) {
        val screenshot = result.getOrThrow()
        // onDone runs before sharing starts, so the "taking screenshot" snackbar is already hidden
        // when the share target opens.
        onDone()
        ShareManager.shareTo(activity, ShareSocialParams("Screenshoot", screenshot, theme, quote))
    } else {
        onDone()
    }
    onDone()
}

/**
 * Returns a remembered state holding the latest Goal emitted for goalType. The effect is keyed on
 * goalType, so a new type cancels the old collection and starts a new one. The state itself is not
 * keyed, so after a switch to null it keeps the last goal seen, or null if none arrived.
 */
@Composable
fun rememberGoalState(goalType: GoalType? = null): State<Goal?> {
    val goalState = remember { mutableStateOf<Goal?>(null) }
    LaunchedEffect(goalType) {
        if (goalType != null) {
            // collect suspends for as long as the flow keeps emitting. It stops only when the
            // effect is cancelled by a key change or by leaving composition.
            GoalsManager.observeGoal(goalType)
                .onEach { goalState.value = it }
                .collect()
        }
    }
    return goalState
}

/**
 * Bundles the three tooltip states into one PracticeTooltipsState created on first composition.
 * Because remember has no keys, arguments passed on later recompositions are ignored. Dismissing
 * the default stats tooltip records the time in SettingsManager.statsTooltipShownAt.
 */
@Composable
fun rememberHomeBottomBarState(
    categoriesTooltipState: PopupState = rememberTooltipState(),
    statsTooltipState: PopupState =
        rememberTooltipState(
            onDismiss = { SettingsManager.statsTooltipShownAt = System.currentTimeMillis() },
        ),
    practiceTooltipState: PopupState = rememberTooltipState(),
): PracticeTooltipsState =
    remember {
        PracticeTooltipsState(
            categoriesTooltipState = categoriesTooltipState,
            statsTooltipState = statsTooltipState,
            practiceTooltipState = practiceTooltipState,
        )
    }

/**
 * The flag lives only as long as this composition. It is not saved across activity recreation,
 * unlike values kept with rememberSaveable.
 */
@Composable
fun rememberStreakAccomplished(): BooleanState {
    return remember { BooleanState() }
}

/**
 * Returns whatever DeeplinkManager.handleDeeplink reports. Actions other than the three handled kinds are
 * ignored.
 */
private fun handleDeeplink(
    activity: BaseActivity,
    coroutineScope: CoroutineScope,
    navigator: FeedPopupState,
    viewModel: QuoteViewModel,
    onShare: (UserQuote, ThemeDetail) -> Unit,
    onThemesClick: () -> Unit,
    onCategoriesClick: () -> Unit,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    isPremium: State<Boolean>,
): Boolean =
    DeeplinkManager.handleDeeplink(activity) { deeplinkAction ->
        when (deeplinkAction) {
            is UiEvent.Share ->
                coroutineScope.launch {
                    // The current page is read when the coroutine runs, not when the action
                    // arrives. If there is no current page, nothing is shared.
                    viewModel.currentPage?.let { onShare(it.quote, it.theme) }
                }
            is UiEvent.ResultNavigation ->
                openRoute(
                    onThemesClick,
                    onCategoriesClick,
                    context,
                    launcher,
                    activity,
                    isPremium,
                    deeplinkAction.route,
                )
            is UiEvent.ShowSaleBottomSheet -> navigator.addPopup(FeedPopup.SaleOfferPopup)
            else -> Unit
        }
    }

/**
 * Tags the premium intent with origin under IntentKeys.ORIGIN and opens it through the shared
 * launcher. FeedScreen's result callback compares ORIGIN in the returned data against "Practice".
 */
private fun launchIntentWithOrigin(
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    origin: String,
) {
    val intent = PremiumActivityLauncher.getPremiumIntent(context)
    intent.putExtra(IntentKeys.ORIGIN, origin)
    launcher.launchVerticalSplit(context, intent)
}

/**
 * Returns at once on the app's first run. Otherwise it may queue a new-categories popup from a
 * coroutine, then synchronously copies the next remote popup into popupState. The coroutine's IO
 * lookup is still pending when the remote popup is set, so the new-categories popup can appear
 * after it.
 */
private fun checkPopupsAndBadges(
    coroutineScope: CoroutineScope,
    navigator: FeedPopupState,
    popupState: MutableState<Popup?>,
) {
    if (SettingsManager.isFirstTimeApp()) return
    if (!SettingsManager.isLanguageFirst() &&
        listOf("motivation", "iam", "vocabulary", "lk").contains("motivation")
    ) {
        coroutineScope.launch {
            // The category names are computed on Dispatchers.IO. An empty result queues no popup
            // and leaves the alert flag unset, so a later call checks again.
            val newItems = withContext(Dispatchers.IO, NewCategoryNames())
            if (newItems.isNotEmpty()) {
                // The alert is marked as shown before the popup is queued, so it is recorded even
                // if the popup is never displayed.
                SettingsManager.setNewCategoriesAlertShowed()
                navigator.addPopup(FeedPopup.NewCategoriesPopup(newItems.joinToString()))
            }
        }
    }
    val popup = PopupManager.getNextPopup()
    // A null result leaves any popup already held in popupState untouched instead of clearing it.
    if (popup != null) {
        popupState.value = popup
    }
}

/**
 * Schedules the practice tooltip only when PaywallGate reports that the paywall should show. The
 * delay runs in the caller's scope, so cancelling that scope during the wait drops the tooltip.
 */
internal fun scheduleHomeBarDelay(
    coroutineScope: CoroutineScope,
    bottomBarState: PracticeTooltipsState,
    delayMillis: Long,
) {
    if (PaywallGate.INSTANCE.shouldShowPaywall()) {
        coroutineScope.launch {
            delay(delayMillis)
            bottomBarState.practiceTooltipState.show()
        }
    }
}

/**
 * Lays out one row: the categories button with its tooltip and badge, an optional chat button, the
 * themes button with its badge, and an optional profile button. The caller's modifier is chained
 * after the fixed navigation-bar and 20dp padding, so it adds to them rather than replacing them.
 */
@Composable
fun HomeBottomBar(
    bottomBarState: PracticeTooltipsState,
    showCategoriesBadge: Boolean = false,
    showThemesBadge: Boolean = false,
    showPracticeBadge: Boolean = false,
    modifier: Modifier = Modifier,
    onCategoryClick: () -> Unit,
    onPeople: () -> Unit,
    onPracticeClick: () -> Unit,
    onChatClick: () -> Unit = {},
    onThemesClick: () -> Unit,
    onProfileClick: () -> Unit,
    onStatsClick: () -> Unit,
) {
    Row(
        modifier =
        Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(20.dp)
            .then(modifier),
        horizontalArrangement = Arrangement.spacedBy(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The categories button is the anchor that categoriesTooltipState attaches its tooltip to.
        TooltipWrapper(
            bottomBarState.categoriesTooltipState,
            {
                BadgeWrapper(showCategoriesBadge) {
                    BottomBarButton(
                        R.drawable.ic_categories,
                        bottomBarState.textSize,
                        onClickButton = onCategoryClick,
                    )
                }
            },
            {},
        )
        // The chat button and its spacer exist only while DailyChatScheduler reports chat as
        // enabled. A tap logs the analytics event before forwarding to onChatClick.
        if (DailyChatScheduler.INSTANCE.isEnabled()) {
            Spacer(Modifier.weight(1f))
            val chatLabel = stringResource(R.string.chat)
            BottomBarButton(
                R.drawable.ic_chat,
                bottomBarState.textSize,
                chatLabel,
                onClickButton = {
                    AnalyticsManager2.trackEvent("Main Screen - Chat Button Tapped")
                    onChatClick()
                },
            )
        }
        // Weighted spacers split the leftover width equally. With chat on, two spacers place the
        // chat button midway between categories and themes. With chat off, the single spacer
        // pushes themes to the far end.
        Spacer(Modifier.weight(1f))
        BadgeWrapper(showThemesBadge) {
            BottomBarButton(
                R.drawable.ic_themes,
                bottomBarState.textSize,
                onClickButton = onThemesClick,
            )
        }
        // The profile button requires chat to be disabled, so within one composition the chat and
        // profile buttons never both appear.
        val showProfileButton =
            !listOf("iam", "vocabulary").contains("motivation") && !DailyChatScheduler.INSTANCE.isEnabled()
        if (showProfileButton) {
            BottomBarButton(
                R.drawable.ic_profile,
                bottomBarState.textSize,
                onClickButton = onProfileClick,
            )
        }
    }
}

/**
 * Draws content first, then an AnimatedVisibility driven by showBadge, in the same centered Box,
 * so anything it shows is stacked above the button.
 */
@Composable
fun BadgeWrapper(
    showBadge: Boolean,
    content: @Composable () -> Unit,
) {
    Box(contentAlignment = Alignment.Center) {
        content()
        AnimatedVisibility(visible = showBadge) {}
    }
}

@Composable
fun FeedScreen(
    viewModel: QuoteViewModel,
    onPracticeClick: () -> Unit,
    onThemesClick: () -> Unit,
    onPeopleClick: () -> Unit,
    onProfileClick: () -> Unit,
    onStatsClick: () -> Unit,
    onCategoriesClick: () -> Unit,
    onChatClick: () -> Unit = {},
    onShare: (UserQuote, ThemeDetail) -> Unit,
    onCollectionAggregator: (UserQuote) -> Unit,
    onOpenCalendar: (String) -> Unit = {},
) {
    // Two separate hosts are used: snackbarState feeds the Scaffold's snackbar slot, and
    // toastState feeds FeedEffects and FeedToastHost.
    val snackbarState = rememberMutableSnackbarHostState()
    val toastState = rememberFeedToastState()
    // uiState follows viewModel.pageFlow. Every emission recomposes the screen and restarts the
    // bar-update effect keyed on it.
    val uiState by viewModel.pageFlow.collectAsState()
    val context = LocalContext.current

    // Walk up the context wrappers to the hosting activity.
    var activityContext: Context = context
    // The loop ends either at a BaseActivity or by throwing once it reaches a context that is not
    // a ContextWrapper, such as one with no activity above it.
    while (activityContext !is BaseActivity) {
        if (activityContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        activityContext = activityContext.baseContext
    }
    val activity = activityContext as BaseActivity

    val coroutineScope = rememberCoroutineScope()
    // The stats tooltip state passed here has the same dismiss action as the default. Because the
    // bar state is remembered once, this first instance is the one used for the screen's lifetime.
    val bottomBarState =
        rememberHomeBottomBarState(
            statsTooltipState =
            rememberTooltipState(
                onDismiss = { SettingsManager.statsTooltipShownAt = System.currentTimeMillis() },
            ),
        )
    // Saved across recreation, so popups and the AppOpen interruption run once per saved-state
    // lifetime. The home-screen counter below still increments on every entry.
    var isFirstOpen by rememberSaveable { mutableStateOf(true) }
    val isPremium = rememberPremiumState()
    var isTakingScreenshot by remember { mutableStateOf(false) }
    val quoteAddedState = remember { mutableStateOf(false) }
    val navigator = rememberPopupState()
    // Starts from the persisted swipe flag, so a user who has never swiped past the first quote
    // sees no bottom bar until a Read event at a position above 0.
    var showBottomBar by remember { mutableStateOf(SettingsManager.isQuoteSwiped) }
    val popupState = remember { mutableStateOf<Popup?>(null) }
    var showStreakSheet by remember { mutableStateOf(false) }
    val themeState = remember { QuoteThemeState() }
    val themeColor =
        remember(themeState.theme) {
            // Recomputed only when the theme changes. The result is Unspecified when there is no
            // theme.
            themeState.theme?.toColor()?.toColor(context) ?: Color.Unspecified
        }
    val isBarVisible = remember { mutableStateOf(true) }
    val streakAccomplished = rememberStreakAccomplished()
    // defaultType is read on each recomposition. A different type restarts goal observation.
    val goal by rememberGoalState(GoalsManager.defaultType)
    // Registered once for the composition. Every premium, sale and winback screen opened from here
    // reports back through this callback, which acts only on an OK result.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.isResultOk) {
                val data = result.data
                if (listOf("vocabulary", "iam").contains("motivation") &&
                    data?.getStringExtra(IntentKeys.ORIGIN) == "Practice"
                ) {
                    onPracticeClick()
                }
            }
        }

    // Runs again whenever a new goal value arrives. Only a completed Favorites goal produces a
    // message, and only while isBarVisible is true. The message runs in the screen's
    // coroutineScope, so a later goal change cancelling this effect does not cut it short.
    LaunchedEffect(goal) {
        val currentGoal = goal
        if (currentGoal != null && currentGoal.isComplete) {
            when (currentGoal.type) {
                GoalType.Favorites ->
                    coroutineScope.launch {
                        if (isBarVisible.value) {
                            snackbarState.showMessage(context.getString(R.string.goal_completed))
                        }
                    }
                else -> Unit
            }
        }
    }

    var tooltipId by remember { mutableStateOf<String?>(null) }
    var badgeButtonId by remember { mutableStateOf<String?>(null) }
    // Each non-null interruption is dispatched by its type, and clearCurrent is called afterwards
    // for every one of them, including ids that matched no branch.
    val interruption by InterruptionManager.interruptionFlow.collectAsState()
    LaunchedEffect(interruption) {
        val current = interruption
        if (current != null) {
            when (current.type) {
                // The id is only stored here. The tooltipId effect shows the matching tooltip
                // after a delay, and FeedContent also receives the id.
                InterruptionType.Tooltip -> tooltipId = current.id
                InterruptionType.BadgeButton -> {
                    // The stored id decides which bottom-bar badge is shown, so a new badge
                    // interruption replaces the previous badge. Ids outside the three known ones
                    // still set the badge id but log no analytics.
                    badgeButtonId = current.id
                    val origin =
                        when (current.id) {
                            "newCategoriesBadge" -> "Categories"
                            "newThemeBadge" -> "Themes"
                            "newPracticeBadge" -> "Practice"
                            else -> null
                        }
                    if (origin != null) {
                        AnalyticsManager2.logEvent(
                            Analytics.MainScreenEvents.newBadgeViewed,
                            mapOf("Origin" to origin),
                        )
                    }
                }
                InterruptionType.Dynamic ->
                    when (current.id) {
                        "streaksQuoteFavorited", "firstStreak", "streaksAppOpen", "streaksSwipe" -> {
                            // The streak UI is skipped on the very first app run and when the
                            // streak dialog is not due (shouldShowStreakDialog clears the due flag,
                            // so a later trigger shows nothing until it is set again). A due streak
                            // opens either the animated streak popup (days > 0 at a milestone) or
                            // the bottom sheet.
                            if (!SettingsManager.isFirstTimeApp()) {
                                if (StreakManager.streak.shouldShowStreakDialog()) {
                                    if (StreakManager.streak.totalStreakDays() > 0 &&
                                        StreakManager.streak.hasStreakMilestone()
                                    ) {
                                        navigator.addPopup(FeedPopup.StreakPopup(StreakManager.streak, true))
                                    } else {
                                        coroutineScope.launch { showStreakSheet = true }
                                    }
                                }
                            }
                        }
                        else -> Unit
                    }
                // Winback opens its own premium intent tagged "Winback". The six sale ids share
                // one branch and are recorded in InterruptionHistory under the single key
                // "normalSaleOffer".
                InterruptionType.FullscreenModal ->
                    when (current.id) {
                        "winbackPremiumExpirationOffer" -> {
                            val intent = PremiumActivityLauncher.getWinbackPremiumIntent(activity)
                            intent.putExtra(IntentKeys.ORIGIN, "Winback")
                            launcher.launchVerticalSplit(activity, intent)
                        }
                        "normalSaleOfferD2_D10",
                        "normalSaleOfferD3_D30",
                        "normalSaleOfferD2",
                        "normalSaleOfferD11_D40",
                        "normalSaleOfferD30plus",
                        "normalSaleOfferD40plus",
                        -> {
                            launcher.launchVerticalSplit(activity, PremiumActivityLauncher.getSalePremiumIntent(context))
                            InterruptionHistory.recordShown("normalSaleOffer")
                        }
                        else -> Unit
                    }
                else -> navigator.addPopup(FeedPopup.InterruptionPopup(current))
            }
            InterruptionManager.clearCurrent()
        }
    }

    // Each known id waits one second, shows its tooltip, then resets tooltipId to null. That
    // change restarts this effect with null, which does nothing. If the id changes during the
    // delay, the effect is cancelled and the earlier tooltip never shows. Unknown ids stay set
    // until FeedContent dismisses them.
    LaunchedEffect(tooltipId) {
        when (tooltipId) {
            "statsTooltipMain" -> {
                delay(1000L)
                bottomBarState.statsTooltipState.show()
                tooltipId = null
            }
            "quizMain" -> {
                delay(1000L)
                bottomBarState.practiceTooltipState.show()
                tooltipId = null
            }
            "newCategoriesMain" -> {
                delay(1000L)
                bottomBarState.categoriesTooltipState.show()
                tooltipId = null
            }
        }
    }

    // Deeplinks are checked on every resume, including the first one, and the Boolean result is
    // discarded. Nothing runs on pause.
    LifecycleResumeEffect(Unit) {
        handleDeeplink(
            activity,
            coroutineScope,
            navigator,
            viewModel,
            onShare,
            onThemesClick,
            onCategoriesClick,
            context,
            launcher,
            isPremium,
        )
        onPauseOrDispose { }
    }

    // Share requests from FeedEffects carry only the quote. The matching page is found by equality
    // in the current page list and the first match supplies the theme. A quote not in the list is
    // not shared.
    FeedEffects(
        hostState = toastState,
        onShare = { quote ->
            viewModel.pageFlow.value.quotePageState.firstOrNull { it.quote == quote }?.let { onShare(it.quote, it.theme) }
        },
        onPractice = onPracticeClick,
        popupState = navigator,
        onOpenCalendar = onOpenCalendar,
    )

    // The bar follows both the feed's category and the theme's text color.
    LaunchedEffect(uiState, themeState.theme) {
        // themeColor was recomputed during this same composition from the current theme, so the
        // bar receives the colour of the theme that triggered the effect.
        bottomBarState.update(uiState.categoryName, themeColor)
    }

    // Checks the streak once each time the screen enters composition. The check is skipped when
    // SupabaseSessionManager reports Supabase as enabled.
    LaunchedEffect(Unit) {
        if (listOf("iam", "vocabulary", "motivation", "biblewidgets", "facts").contains("motivation")) {
            if (!SupabaseSessionManager.isSupabaseEnabled()) {
                StreakManager.checkStreakOnOpen()
            }
        }
    }

    LaunchedEffect(Unit) {
        // The counter is incremented on every entry into composition, before the first-open guard,
        // so recreations are counted too.
        SettingsManager.setHomeScreenCountCreated(SettingsManager.getHomeScreenCountCreated() + 1)
        if (!isFirstOpen) return@LaunchedEffect
        // While the feed is still loading, the effect waits a fixed 500ms once. It does not wait
        // for loading to finish.
        if (uiState.isLoading) {
            delay(500L)
        }
        checkPopupsAndBadges(coroutineScope, navigator, popupState)
        // isFirstOpen is cleared before the AppOpen interruption is requested, so a recreation
        // after this point does not request it again.
        isFirstOpen = false
        InterruptionManager.nextInterruption(Trigger.AppOpen)
    }

    // Each "screenShoot" event raises the flag that shows the "taking screenshot" snackbar.
    // takeScreenshot clears it through onDone.
    ObserveAppEvent("screenShoot") { _ ->
        isTakingScreenshot = true
        coroutineScope.launch {
            takeScreenshot(activity, viewModel.currentPage, onDone = { isTakingScreenshot = false })
        }
    }

    // The Scaffold has empty bars, a transparent container and zero insets, so the content fills
    // the whole window. HomeBottomBar applies navigation-bar padding itself. Only the snackbar
    // slot is used.
    Scaffold(
        topBar = {},
        bottomBar = {},
        snackbarHost = { MutableSnackbarHost(snackbarState) },
        containerColor = Color.Transparent,
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { paddingValues ->
        Box(
            modifier =
            Modifier
                .fillMaxSize()
                .padding(paddingValues),
        ) {
            // Both counters live only while this Box stays composed. lastReadPosition starts at 0,
            // so position 0 never counts as a swipe. lastTrackedPosition starts at -1, so position
            // 0 is tracked on its first read. For reads at 0, 1, 1, 2, two swipes count (at 1 and 2)
            // and quotes at 0, 1 and 2 are tracked once each.
            val lastReadPosition = remember { mutableIntStateOf(0) }
            // Starts at -1 rather than 0 so that the first read at position 0 is tracked.
            val lastTrackedPosition = remember { mutableIntStateOf(-1) }

            FeedContent(
                uiState,
                themeState,
                tooltipId,
                onTooltipDismiss = { tooltipId = null },
                onEvent = { event ->
                    when (event) {
                        is FeedEvent.Favorite ->
                            coroutineScope.launch { viewModel.toggleFavorite(event.item) }
                        is FeedEvent.Share -> onShare(event.item.quote, event.item.theme)
                        is FeedEvent.Next -> Log.v("FeedScreen", "FeedEvent.Next")
                        is FeedEvent.AddToCollection -> {
                            // Signed-in users' adds are logged once more here. For others
                            // CollectionQuoteManager keeps the quote locally. The QuoteSaved
                            // trigger fires in both cases.
                            if (AuthManager.isLoggedIn()) {
                                AnalyticsManager2.logEvent(
                                    "Added to Collection",
                                    mapOf("Quote Id" to event.item.quote.id),
                                )
                            }
                            addToCollection(
                                coroutineScope,
                                snackbarState,
                                context,
                                quoteAddedState,
                                event.item.quote,
                            )
                            coroutineScope.launch { InterruptionManager.nextInterruption(Trigger.QuoteSaved) }
                        }
                        is FeedEvent.Bookmark -> {
                            Log.d("FeedScreen", "FeedEvent.Bookmark")
                            coroutineScope.launch { onCollectionAggregator(event.item.quote) }
                        }
                        is FeedEvent.Link -> {
                            Log.v("FeedScreen", "FeedEvent.Link")
                            IntentHelper.openQuoteInfo(context, event.item.quote.quote)
                        }
                        is FeedEvent.Read -> {
                            Log.d("FeedScreen", "FeedEvent.Read")
                            // Any read past the first quote persists the swiped flag and reveals
                            // the bottom bar. Reads at position 0 leave both untouched.
                            if (event.position > 0) {
                                SettingsManager.setQuoteSwiped(true)
                                coroutineScope.launch { showBottomBar = true }
                            }
                            FeedManager.setCurrentIndex(event.position)
                            // Voices are preloaded around the new position only while voice is
                            // enabled.
                            if (VoiceManager.isVoiceEnabled()) FeedManager.preloadVoices(event.position)
                            if (event.isLastInCategory) {
                                AnalyticsManager2.logEvent(
                                    "Finished Category",
                                    mapOf(
                                        "Quote" to event.item.quote,
                                        "Category" to CategoryManager.getOwnMixId(),
                                        "Topics" to CategoryManager.getOwnMixIdsString(),
                                    ),
                                )
                            }
                            // This counter rises on every Read event, including repeated positions
                            // and ad quotes. The two counters below are guarded.
                            SettingsManager.setQuotesReadSinceAd(SettingsManager.getQuotesReadSinceAd() + 1)
                            // Only a new highest position counts as a swipe toward the next ad.
                            // Scrolling back to an earlier quote does not count.
                            if (event.position > lastReadPosition.intValue) {
                                SettingsManager.decrementQuotesBeforeAds()
                                lastReadPosition.intValue = event.position
                            }
                            // Ad quotes are never tracked and do not move lastTrackedPosition.
                            // Only an immediately repeated position is skipped, so reads at 2, 3,
                            // 2 track position 2 twice, while reads at 3, 4 (ad), 3 track position
                            // 3 only once.
                            val isExcluded = event.item.quote.isAdQuote()
                            if (event.position != lastTrackedPosition.intValue && !isExcluded) {
                                AnalyticsManager2.trackQuoteRead(event.item.quote, event.item.theme)
                                // The saved action, the past-quote record and the Swipe
                                // interruption are tied to tracked reads, so an immediately
                                // repeated position triggers none of them.
                                coroutineScope.launch {
                                    QuoteActionsManager.saveAction(event.item.quote, QuoteActionsManager.QuoteActionType.Read)
                                    PastQuotesManager.addPastQuote(event.item.quote)
                                    InterruptionManager.nextInterruption(Trigger.Swipe)
                                }
                                lastTrackedPosition.intValue = event.position
                                // Reads-goal progress moves once per tracked read, which can
                                // change the goal that rememberGoalState observes.
                                GoalsManager.registerProgress(GoalType.Reads)
                            }
                        }
                        is FeedEvent.ShowAd -> Log.v("FeedScreen", "FeedEvent.ShowAd")
                        is FeedEvent.Premium -> launchIntentWithOrigin(context, launcher, event.origin)
                        is FeedEvent.App -> {
                            Log.v("FeedScreen", "FeedEvent.App")
                            ExternalAppLauncher.openApp(event.app, activity)
                        }
                    }
                },
            )

            // The wrapper fills the whole box so the bar can be aligned to the bottom edge. Once a
            // swipe sets showBottomBar, it stays shown for this composition.
            AnimatedVisibility(
                visible = showBottomBar,
                modifier = Modifier.fillMaxSize(),
            ) {
                Box(modifier = Modifier.fillMaxSize()) {
                    HomeBottomBar(
                        bottomBarState = bottomBarState,
                        showCategoriesBadge = badgeButtonId == "newCategoriesBadge",
                        showThemesBadge = badgeButtonId == "newThemeBadge",
                        showPracticeBadge = badgeButtonId == "newPracticeBadge",
                        modifier = Modifier.align(Alignment.BottomCenter),
                        onCategoryClick = onCategoriesClick,
                        onPeople = onPeopleClick,
                        onPracticeClick = onPracticeClick,
                        onChatClick = onChatClick,
                        onThemesClick = onThemesClick,
                        onProfileClick = onProfileClick,
                        onStatsClick = onStatsClick,
                    )
                }
            }

            FeedToastHost(toastState)

            // Visible for as long as takeScreenshot is running, until its onDone callback clears
            // the flag.
            if (isTakingScreenshot) {
                FeedSnackbar(stringResource(R.string.taking_screenshot))
            }
            // The snackbar stays for two seconds. The effect starts when this block enters
            // composition and is cancelled if the flag drops early. A second add while the flag is
            // still true does not restart the timer.
            if (quoteAddedState.value) {
                FeedSnackbar(stringResource(R.string.quote_added))
                LaunchedEffect(Unit) {
                    delay(2000L)
                    quoteAddedState.value = false
                }
            }

            // Paywall requests from queued popups go through the same launcher, tagged with the
            // origin each popup supplies.
            FeedPopupHost(navigator, onCategoriesClick) { origin ->
                launchIntentWithOrigin(context, launcher, origin)
            }

            // Dismissing the remote popup clears it. Its call-to-action reuses handleDeeplink, so
            // the CTA can trigger the same Share, route and sale actions as an external deeplink.
            val currentPopup = popupState.value
            if (currentPopup != null) {
                PopupDialog(
                    currentPopup,
                    { popupState.value = null },
                    {
                        // ctaAction is parsed into the shared DeeplinkManager.deeplinkUri before
                        // dispatch, so handleDeeplink reads this URI exactly as it would read an
                        // incoming link.
                        DeeplinkManager.deeplinkUri = Uri.parse(currentPopup.ctaAction)
                        handleDeeplink(
                            activity,
                            coroutineScope,
                            navigator,
                            viewModel,
                            onShare,
                            onThemesClick,
                            onCategoriesClick,
                            context,
                            launcher,
                            isPremium,
                        )
                    },
                )
            }

            // Fades in and out over 800ms each way, driven by the remembered streakAccomplished
            // flag.
            AnimatedVisibility(
                visible = streakAccomplished.isEnabled,
                enter = fadeIn(tween(800)),
                exit = fadeOut(tween(800)),
            ) {}

            // Both dismissing the sheet and tapping share close it by clearing showStreakSheet.
            // Share does nothing more here.
            if (showStreakSheet) {
                StreakBottomSheet(
                    StreakManager.streak,
                    onDismissStreakBottomSheet = { showStreakSheet = false },
                    onShareClick = { showStreakSheet = false },
                )
            }
        }
    }
}

/**
 * Opens the sale screen only for users who are not premium. For premium users a sale route does
 * nothing.
 */
private fun openSale(
    activity: BaseActivity,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    isPremium: State<Boolean>,
) {
    if (listOf("vocabulary", "facts", "lk").contains("motivation")) {
        return
    }
    if (!isPremium.value) {
        launcher.launchVerticalSplit(activity, PremiumActivityLauncher.getSalePremiumIntent(activity))
    }
}

/**
 * Handles four known routes. Any other route string is ignored without error. The "premium" route
 * is tagged with the origin "AppLink" for the result callback and analytics.
 */
private fun openRoute(
    onThemesClick: () -> Unit,
    onCategoriesClick: () -> Unit,
    context: Context,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    activity: BaseActivity,
    isPremium: State<Boolean>,
    route: String,
) {
    when (route) {
        "themes" -> onThemesClick()
        "premium" -> launchIntentWithOrigin(context, launcher, "AppLink")
        "sale" -> openSale(activity, launcher, isPremium)
        "categories" -> onCategoriesClick()
    }
}

/**
 * With zero collections the user sees a snackbar and the quote is not added.
 */
private fun addToCollection(
    coroutineScope: CoroutineScope,
    snackbarState: SnackbarController,
    context: Context,
    quoteAddedState: MutableState<Boolean>,
    quote: UserQuote,
) {
    // The event is logged before the save result is known, so it is recorded even when the quote
    // ends up not being added.
    AnalyticsManager2.logEvent(
        "Added to Collection",
        mapOf("Quote Id" to quote.id),
    )
    coroutineScope.launch {
        // A new CollectionQuoteManager is created for each save. Only Added raises
        // quoteAddedState, which shows the two-second snackbar. Results other than Added or
        // NoCollections show nothing.
        when (CollectionQuoteManager().saveQuote(quote)) {
            is QuoteResult.NoCollections -> {
                val message = context.getString(R.string.no_collections)
                snackbarState.showMessage(message)
            }
            is QuoteResult.Added -> quoteAddedState.value = true
            else -> Unit
        }
    }
}
