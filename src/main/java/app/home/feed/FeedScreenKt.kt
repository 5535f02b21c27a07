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
import app.collections.CollectionRepository
import app.common.util.IntentKeys
import app.common.util.ObserveAppEvent
import app.common.util.isResultOk
import app.common.util.launchVerticalSplit
import app.common.util.logFailure
import app.common.util.rememberPremiumState
import app.common.util.screenSize
import app.common.util.toColor
import app.view.components.TooltipWrapper
import app.view.components.MutableSnackbarHost
import app.components.BottomBarButton
import app.components.DismissibleDialog
import app.components.DismissibleSheet
import app.components.FeedContent
import app.components.FeedEvent
import app.components.FeedSnackbar
import app.components.FeedToastHost
import app.components.PopupDialog
import app.view.components.PopupState
import app.components.StreakBottomSheet
import app.view.components.rememberTooltipState
import app.components.rememberFeedThemeState
import app.components.rememberFeedToastState
import app.feed.ScreenshotData
import goals.Goal
import goals.GoalType
import goals.GoalsManager
import app.interruption.InterruptionType
import app.interruption.Trigger
import app.library.rememberCollectionsCount
import app.navigation.Destination
import app.navigation.Navigator
import app.navigation.NavigatorHost
import app.navigation.rememberNavigator
import app.quotes.isExcludedQuote
import app.rating.RatingPrompter
import app.saving.LocalCollectionSaver
import app.screenshot.ScreenshotRenderer
import app.screenshot.ScreenshotRequest
import app.streak.StreakManager
import app.streak.StreakUtils
import app.streak.StreakSyncManager
import app.home.feed.QuoteTheme
import app.theme.buttonColor
import app.theme.renderConfig
import com.velmerel.managers.AnalyticsManager2
import com.velmerel.managers.AppPromotionManager
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.AssistantManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.DeeplinkAction
import com.velmerel.managers.DeeplinkManager
import com.velmerel.managers.FeedPositionManager
import com.velmerel.managers.ImageShareRequest
import com.velmerel.managers.IntentHelper
import com.velmerel.managers.PopupManager
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.QuizManager
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.UiEvent
import com.velmerel.managers.ShareManager
import com.velmerel.managers.rememberMutableSnackbarHostState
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

suspend fun takeScreenshot(
    activity: Activity,
    data: ScreenshotData?,
    onDone: () -> Unit,
) {
    // With nothing to render, onDone still runs so the "taking screenshot" flag is cleared.
    if (data == null) {
        onDone()
        return
    }
    val size = activity.screenSize()
    // The watermark is drawn only for non-premium users who have the watermark setting on.
    val hideWatermark = SettingsManager.isPremium() || !SettingsManager.isWatermarkEnabled()
    val theme = data.theme
    val quote = data.quote
    val renderConfig = theme.renderConfig()
    val renderer = ScreenshotRenderer.create(renderConfig)
    val request = ScreenshotRequest(size, quote, theme, hideWatermark)
    val result = renderer.render(activity, request).logFailure()
    if (result.exceptionOrNull() == null) {
        val screenshot = result.getOrThrow()
        // onDone runs before the share UI opens, so the progress snackbar clears first.
        onDone()
        ShareManager.open(activity, ImageShareRequest("Screenshoot", screenshot, theme, quote))
    } else {
        // A failed render has already been logged by logFailure. Only the flag is cleared here.
        onDone()
    }
    onDone()
}

@Composable
fun rememberGoalState(goalType: GoalType? = null): State<Goal?> {
    val goalState = remember { mutableStateOf<Goal?>(null) }
    LaunchedEffect(goalType) {
        if (goalType != null) {
            GoalsManager.observeGoal(goalType)
                .onEach { goalState.value = it }
                .collect()
        }
    }
    return goalState
}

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
    navigator: Navigator,
    viewModel: QuoteViewModel,
    onShare: (UserQuote, QuoteTheme) -> Unit,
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
                    // If there is no current item, nothing is shared.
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
            is DeeplinkAction.OpenScreen -> navigator.navigate(Destination.DeeplinkScreen)
            else -> Unit
        }
    }

/**
 * The origin goes both into the launch intent and into the ORIGIN extra. The result callback reads
 * that extra back, for example to react to "Practice".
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

private fun checkPopupsAndBadges(
    coroutineScope: CoroutineScope,
    navigator: Navigator,
    popupState: MutableState<PopupState?>,
) {
    // Nothing is shown on the very first app run.
    if (SettingsManager.isFirstTimeApp()) return
    if (!SettingsManager.isLanguageFirst() &&
        listOf("motivation", "iam", "vocabulary", "lk").contains("motivation")
    ) {
        coroutineScope.launch {
            // Category names are read on the IO dispatcher. Because this runs in a coroutine, the
            // popup below is set before this lookup completes.
            val newItems = withContext(Dispatchers.IO) { CategoryManager.newCategoryNames() }
            if (newItems.isNotEmpty()) {
                // New content is marked shown before navigating. The names are passed joined with
                // ", ".
                SettingsManager.markNewContentShown()
                navigator.navigate(Destination.Updates(newItems.joinToString()))
            }
        }
    }
    // The popup check is independent of the new-categories check. Both can fire on the same open.
    val popup = PopupManager.getNextPopup()
    if (popup != null) {
        popupState.value = PopupState(popup)
    }
}

private fun showQuizTooltipDelayed(
    coroutineScope: CoroutineScope,
    bottomBarState: PracticeTooltipsState,
    delayMillis: Long,
) {
    if (QuizManager.shouldShowTooltip()) {
        coroutineScope.launch {
            delay(delayMillis)
            bottomBarState.practiceTooltipState.show()
        }
    }
}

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
        TooltipWrapper(
            bottomBarState.categoriesTooltipState,
            {
                BadgeWrapper(showCategoriesBadge) {
                    BottomBarButton(
                        R.drawable.ic_categories,
                        bottomBarState.contentColor,
                        onClick = onCategoryClick,
                    )
                }
            },
            {},
        )
        if (AssistantManager.isEnabled()) {
            // Equal-weight spacers split the free width, which centers the chat button between
            // categories and themes.
            Spacer(Modifier.weight(1f))
            val chatLabel = stringResource(R.string.chat)
            BottomBarButton(
                R.drawable.ic_chat,
                bottomBarState.contentColor,
                chatLabel,
                onClick = {
                    AnalyticsManager2.trackEvent("Main Screen - Chat Button Tapped")
                    onChatClick()
                },
            )
        }
        Spacer(Modifier.weight(1f))
        BadgeWrapper(showThemesBadge) {
            BottomBarButton(
                R.drawable.ic_themes,
                bottomBarState.contentColor,
                onClick = onThemesClick,
            )
        }
        // Profile is hidden whenever the assistant is enabled.
        val showProfileButton =
            !listOf("iam", "vocabulary").contains("motivation") && !AssistantManager.isEnabled()
        if (showProfileButton) {
            BottomBarButton(
                R.drawable.ic_profile,
                bottomBarState.contentColor,
                onClick = onProfileClick,
            )
        }
    }
}

@Composable
fun BadgeWrapper(
    showBadge: Boolean,
    content: @Composable () -> Unit,
) {
    // The badge layer is centered over the button and fades in and out with showBadge.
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
    onShare: (UserQuote, QuoteTheme) -> Unit,
    onCollectionAggregator: (UserQuote) -> Unit,
) {
    val snackbarState = rememberMutableSnackbarHostState()
    val toastState = rememberFeedToastState()
    val uiState by viewModel.pageFlow.collectAsState()
    val context = LocalContext.current

    // Walk up the context wrappers to the hosting activity.
    var activityContext: Context = context
    // Each pass either finds BaseActivity, throws, or unwraps one layer, so the loop always ends.
    while (activityContext !is BaseActivity) {
        if (activityContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        activityContext = activityContext.baseContext
    }
    val activity = activityContext as BaseActivity

    val coroutineScope = rememberCoroutineScope()
    // The stats tooltip is passed explicitly with the same dismiss handler as the default, so
    // dismissing it stamps statsTooltipShownAt.
    val bottomBarState =
        rememberHomeBottomBarState(
            statsTooltipState =
            rememberTooltipState(
                onDismiss = { SettingsManager.statsTooltipShownAt = System.currentTimeMillis() },
            ),
        )
    val collectionsCount = rememberCollectionsCount()
    // Saveable, so the first-open work below is not repeated after a configuration change or state
    // restore.
    var isFirstOpen by rememberSaveable { mutableStateOf(true) }
    val isPremium = rememberPremiumState()
    var isTakingScreenshot by remember { mutableStateOf(false) }
    val quoteAddedState = remember { mutableStateOf(false) }
    val navigator = rememberNavigator()
    // The bar starts hidden or shown from settings. It is shown after the first read beyond
    // position 0.
    var showBottomBar by remember { mutableStateOf(SettingsManager.bottomBarVisibleOnStart) }
    var showDialog by remember { mutableStateOf(false) }
    var showSheet by remember { mutableStateOf(false) }
    val popupState = remember { mutableStateOf<PopupState?>(null) }
    var showStreakSheet by remember { mutableStateOf(false) }
    val themeState = rememberFeedThemeState()
    val themeColor =
        remember(themeState.theme) {
            // Recomputed only when the theme changes. The result is Unspecified when there is no
            // theme or button color.
            themeState.theme?.buttonColor()?.toColor(context) ?: Color.Unspecified
        }
    val isBarVisible = remember { mutableStateOf(true) }
    val streakAccomplished = rememberStreakAccomplished()
    // currentGoalType is read on each recomposition. A different type restarts goal observation.
    val goal by rememberGoalState(GoalsManager.currentGoalType())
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

    LaunchedEffect(goal) {
        val currentGoal = goal
        if (currentGoal != null && currentGoal.isComplete) {
            when (currentGoal.type) {
                GoalType.Favorites ->
                    coroutineScope.launch {
                        // The goal snackbar is shown only for Favorites goals and only while the
                        // bar is visible.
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
    val interruption by InterruptionManager.interruptionFlow.collectAsState()
    LaunchedEffect(interruption) {
        val current = interruption
        if (current != null) {
            when (current.type) {
                InterruptionType.Tooltip -> tooltipId = current.id
                InterruptionType.BadgeButton -> {
                    badgeButtonId = current.id
                    val origin =
                        when (current.id) {
                            "newCategoriesBadge" -> "Categories"
                            "newThemeBadge" -> "Themes"
                            "newPracticeBadge" -> "Practice"
                            else -> null
                        }
                    // Badge analytics fire only for the three known badge ids. Other badge ids are
                    // still stored in badgeButtonId.
                    if (origin != null) {
                        AnalyticsManager2.logEvent(
                            AnalyticsManager2.Events.badgeShown,
                            mapOf("Origin" to origin),
                        )
                    }
                }
                InterruptionType.Dynamic ->
                    when (current.id) {
                        "streaksQuoteFavorited", "firstStreak", "streaksAppOpen", "streaksSwipe" -> {
                            // The streak UI is skipped on the very first app run and for an
                            // invalid streak. A valid streak opens either the celebration screen
                            // (days > 0 and needsCelebration) or the bottom sheet.
                            if (!SettingsManager.isFirstTimeApp()) {
                                if (StreakUtils.isValid(StreakManager.streak)) {
                                    if (StreakUtils.days(StreakManager.streak) > 0 &&
                                        StreakUtils.needsCelebration(StreakManager.streak)
                                    ) {
                                        // Clearing the pending flag and storing the celebrated day
                                        // count comes before navigating. A later streak trigger
                                        // for the same count then goes to the sheet branch instead
                                        // of celebrating again.
                                        StreakManager.celebrationPending = false
                                        StreakManager.celebratedDays = StreakUtils.days(StreakManager.streak)
                                        navigator.navigate(Destination.Streak(StreakManager.streak, true))
                                    } else {
                                        coroutineScope.launch { showStreakSheet = true }
                                    }
                                }
                            }
                        }
                        else -> Unit
                    }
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
                            // All sale variants are recorded under the single history key
                            // "normalSaleOffer", not under their own ids.
                            InterruptionHistory.recordShown("normalSaleOffer")
                        }
                        else -> Unit
                    }
                else -> navigator.navigate(Destination.Interruption(current))
            }
            // Every non-null interruption is consumed after its branch runs, whether or not it
            // produced any UI. Each interruption is therefore acted on once.
            InterruptionManager.clearCurrent()
        }
    }

    // Each known tooltip appears after 1 s. Resetting tooltipId to null lets the same id restart
    // this effect when it is set again. Other ids stay set and are passed on to FeedContent.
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

    // Deeplinks are checked on every resume, so a link that arrives while the screen is in the
    // background is handled on return. The pause callback has nothing to undo.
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

    FeedSheets(
        snackbarState,
        { onShare(it.quote, it.theme) },
        onPracticeClick,
        { quote ->
            if (AuthManager.isLoggedIn()) {
                addToCollection(coroutineScope, collectionsCount, snackbarState, context, quoteAddedState, quote)
            } else {
                LocalCollectionSaver().save(quote)
            }
        },
        navigator,
    )

    // Bar colors follow both the feed background and the theme's button color.
    LaunchedEffect(uiState, themeState.theme) {
        bottomBarState.updateColors(uiState.backgroundColor, themeColor)
    }

    LaunchedEffect(Unit) {
        if (listOf("iam", "vocabulary", "motivation", "biblewidgets", "facts").contains("motivation")) {
            if (!StreakSyncManager.isEnabled() || StreakSyncManager.lastSync() == null) {
                StreakManager.refreshStreak()
            }
        }
    }

    LaunchedEffect(Unit) {
        // The count grows every time this effect starts, including after recreation. The
        // isFirstOpen guard below only covers the popup and AppOpen steps.
        SettingsManager.appOpenCount += 1
        if (!isFirstOpen) return@LaunchedEffect
        // uiState is read once here. If it is still loading, the code waits a fixed 500 ms and
        // does not wait for loading to finish.
        if (uiState.isLoading) {
            delay(500L)
        }
        // Popups and the new-content check run before isFirstOpen is cleared and before the
        // AppOpen trigger fires.
        checkPopupsAndBadges(coroutineScope, navigator, popupState)
        isFirstOpen = false
        InterruptionManager.nextInterruption(Trigger.AppOpen)
    }

    ObserveAppEvent("screenShoot") { _ ->
        isTakingScreenshot = true
        coroutineScope.launch {
            takeScreenshot(activity, viewModel.screenshotData(), onDone = { isTakingScreenshot = false })
        }
    }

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
            // 0 is tracked on its first read. For reads at 0, 1, 1, 2, swipeCount grows by 2 (at 1
            // and 2) and quotes at 0, 1 and 2 are tracked once each.
            val lastReadPosition = remember { mutableIntStateOf(0) }
            val lastTrackedPosition = remember { mutableIntStateOf(-1) }

            FeedContent(
                uiState,
                themeState,
                tooltipId,
                onTooltipDismiss = { tooltipId = null },
                onEvent = { event ->
                    when (event) {
                        is FeedEvent.Favorite ->
                            coroutineScope.launch { viewModel.toggleFavorite(event.item, toastState) }
                        is FeedEvent.Share -> onShare(event.item.quote, event.item.theme)
                        is FeedEvent.Next -> Log.v("FeedScreen", "FeedEvent.Next")
                        is FeedEvent.AddToCollection -> {
                            // Signed-in users add to their collections. Others have the quote
                            // stored locally. The QuoteSaved trigger fires in both cases.
                            if (AuthManager.isLoggedIn()) {
                                AnalyticsManager2.logEvent(
                                    AnalyticsManager2.Events.addToCollection,
                                    mapOf("Quote Id" to event.item.quote.id),
                                )
                                addToCollection(
                                    coroutineScope,
                                    collectionsCount,
                                    snackbarState,
                                    context,
                                    quoteAddedState,
                                    event.item.quote,
                                )
                            } else {
                                LocalCollectionSaver().save(event.item.quote)
                            }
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
                            // Reaching any position past the first clears the first-swipe flag and
                            // reveals the bottom bar.
                            if (event.position > 0) {
                                SettingsManager.setQuoteSwiped(true)
                                coroutineScope.launch { showBottomBar = true }
                            }
                            FeedPositionManager.updatePosition(event.position)
                            if (event.isLastInCategory) {
                                AnalyticsManager2.logEvent(
                                    "Finished Category",
                                    mapOf(
                                        "Quote" to event.item.quote,
                                        "Category" to CategoryManager.currentCategory(),
                                        "Topics" to CategoryManager.currentTopics(),
                                    ),
                                )
                            }
                            SettingsManager.registerRead()
                            // Only a new highest position counts as a swipe. Scrolling back to an
                            // earlier quote neither bumps swipeCount nor notifies RatingPrompter.
                            if (event.position > lastReadPosition.intValue) {
                                SettingsManager.swipeCount += 1
                                RatingPrompter.onQuoteSwiped(activity, event.position)
                                lastReadPosition.intValue = event.position
                            }
                            val isExcluded = isExcludedQuote(event.item.quote)
                            // This only skips a read that repeats the last tracked position. A
                            // sequence 1, 2, 1 tracks position 1 twice. An excluded quote is not
                            // tracked and leaves lastTrackedPosition unchanged.
                            if (event.position != lastTrackedPosition.intValue && !isExcluded) {
                                AnalyticsManager2.trackQuoteRead(event.item.quote, event.item.theme)
                                coroutineScope.launch { StreakManager.onQuoteRead(event.item.quote) }
                                lastTrackedPosition.intValue = event.position
                                GoalsManager.registerProgress(GoalType.Reads)
                            }
                            if (AuthManager.isLoggedIn()) {
                                event.item.quote
                                // Position 0 is never saved as the resume point.
                                if (event.position != 0) {
                                    FeedPositionManager.savePosition(event.position)
                                }
                            }
                        }
                        is FeedEvent.ShowAd -> Log.v("FeedScreen", "FeedEvent.ShowAd")
                        is FeedEvent.Premium -> launchIntentWithOrigin(context, launcher, event.origin)
                        is FeedEvent.App -> {
                            Log.v("FeedScreen", "FeedEvent.App")
                            AppPromotionManager.open(event.app, activity)
                        }
                    }
                },
            )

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

            val themeButtonColor = themeState.theme?.buttonColor()
            // The toast tint is null when there is no theme.
            FeedToastHost(toastState, themeButtonColor?.toColor(LocalContext.current))

            if (isTakingScreenshot) {
                FeedSnackbar(stringResource(R.string.taking_screenshot), onDismiss = {})
            }
            if (quoteAddedState.value) {
                FeedSnackbar(stringResource(R.string.quote_added), onDismiss = {})
            }

            NavigatorHost(navigator, onCategoriesClick) { origin ->
                launchIntentWithOrigin(context, launcher, origin)
            }

            val currentPopup = popupState.value
            if (currentPopup != null) {
                PopupDialog(
                    currentPopup.popup,
                    { popupState.value = null },
                    {
                        // A popup's call to action goes through the same deeplink path as external
                        // links and is consumed immediately.
                        DeeplinkManager.deeplinkUri = Uri.parse(currentPopup.popup.ctaAction)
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

            if (showDialog) {
                DismissibleDialog({ showDialog = false }, { showDialog = false })
            }

            if (showSheet) {
                DismissibleSheet({ showSheet = false }, { showSheet = false })
            }

            AnimatedVisibility(
                visible = streakAccomplished.isVisible,
                enter = fadeIn(tween(800)),
                exit = fadeOut(tween(800)),
            ) {}

            if (showStreakSheet) {
                StreakBottomSheet(showStreakSheet, { showStreakSheet = false }, null)
            }
        }
    }
}

private fun openSale(
    activity: BaseActivity,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    isPremium: State<Boolean>,
) {
    if (listOf("vocabulary", "facts", "lk").contains("motivation")) {
        return
    }
    // Users who are already premium get no sale screen.
    if (!isPremium.value) {
        launcher.launchVerticalSplit(activity, PremiumActivityLauncher.getSalePremiumIntent(activity))
    }
}

/**
 * Unknown routes do nothing. "premium" opens the paywall with origin "AppLink".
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
 * collectionsCount is the value at call time. With zero collections the user sees a snackbar and
 * the quote is not added.
 */
private fun addToCollection(
    coroutineScope: CoroutineScope,
    collectionsCount: Int,
    snackbarState: SnackbarController,
    context: Context,
    quoteAddedState: MutableState<Boolean>,
    quote: UserQuote,
) {
    AnalyticsManager2.logEvent(
        AnalyticsManager2.Events.addToCollection,
        mapOf("Quote Id" to quote.id),
    )
    coroutineScope.launch {
        if (collectionsCount == 0) {
            val message = context.getString(R.string.no_collections)
            snackbarState.showMessage(message)
        } else {
            CollectionRepository()
                .addQuote(quote)
                .onEach { quoteAddedState.value = true }
                .collect()
        }
    }
}
