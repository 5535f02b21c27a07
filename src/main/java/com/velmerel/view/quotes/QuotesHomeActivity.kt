/*
 * Hosts the app's home screen: it shows the quote feed, or the feed inside a tab scaffold, and
 * lays sheets, banners and the update gate over it in Compose. Compose-observed fields hold the UI
 * flags, so handlers and launcher callbacks change the screen just by writing them. Billing state
 * is checked on first composition and again whenever the premium broadcast arrives. The checks run
 * in priority order, and only the first match acts. Ads are scheduled from onStart with a delay
 * that shortens after the first start, and intents can route the tabs to the feed through
 * startRoute.
 */
package com.velmerel.view.quotes

import app.appupdates.UpdateGateHost
import app.inappupdate.InAppUpdateManager
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.map
import ads.AdsManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseActivity
import app.billing2.BillingIssueType
import com.velmerel.Quotes
import com.velmerel.managers.ActivityHolder
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.share
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FeedManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.QuoteSyncer
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.SnackbarManager
import com.velmerel.model.UserQuote
import com.velmerel.view.advent.AdventCalendarActivity
import com.velmerel.view.chat.BibleChatActivity
import com.velmerel.view.components.PracticeFinishedBottomSheetFragment
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import com.velmerel.view.premium.BillingIssueActivity
import com.velmerel.view.stats.StatsActivity
import com.velmerel.view.themes.ThemesActivity
import com.velmerel.view.topics.TopicsActivity
import app.ui.tables.BillingRecoverySuccessBottomSheet
import app.ui.tables.BillingIssueBanner
import app.ui.tables.LoadingDialog
import components.LocalBackgroundDim
import app.ui.tables.RateAppBottomSheet
import app.ui.tables.ShareBanner as ShareOptionsSheet
import components.SnackbarOverlay
import app.ui.tables.TiredOfAdsBottomSheet
import app.theme.AppTheme
import designsystem.ThemeTokens
import designsystem.isDarkPalette
import app.onboarding.experiments.Day3PushExperiment
import app.share2.ShareCardParams as ExportRequest
import app.share2.ShareCardRenderer as MediaExporter
import app.home.FeedEffects
import app.home.feedActions
import app.home.feed.FeedScreen
import app.home.feed.QuoteViewModel
import feed.rememberFeedState
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.sharing.ShareMedia as ExportedMedia
import res.R
import share.ShareAction
import share.ShareMediaType
import share.toShareVersion
import splash.setupSplashScreen
import app.main.JourneyTab
import app.main.MainTab
import tabs.MainTabsScaffold
import tabs.MainTabsViewModel
import app.main.PracticeTab
import app.main.ProfileTab
import app.main.StatsTab
import app.main.TopicsTab
import tabs.rememberTabColors
import com.velmerel.model.Theme
import theme.ThemeDetail
import app.util.AppInstallChecker
import app.util.DateFormatter
import app.util.IntentExtras
import app.util.Logger2
import app.util.FeatureGate
import utils.canShowAgain
import app.common.util.isLightColor
import androidx.compose.ui.graphics.toArgb
import app.common.util.isResultOk
import app.util.TransitionType
import app.util.startActivityWithTransition
import app.util.getActivityScreenSize
import java.util.Locale

class QuotesHomeActivity : BaseActivity() {

    /**
     * Saved under "firstLaunch" in onSaveInstanceState and read back in onCreate, so the value
     * survives recreation of the activity.
     */
    private var isFirstLaunch = true
    /**
     * Compose state that handleIntent sets and the LaunchedEffect keyed on it consumes; null means
     * no tab is requested.
     */
    private var startRoute by mutableStateOf<String?>(null)
    /**
     * The first onStart of this instance waits 3000 ms before the ad, and handleAdsOnStart lowers
     * it to 500 ms for every later start; a recreated activity begins again at 3000.
     */
    private var adDelay = 3000L

    /**
     * These flags are Compose snapshot state read inside setContent, so a plain assignment from
     * any handler shows or hides the matching sheet, dialog or banner on the next recomposition.
     */
    private var showAdsPrompt by mutableStateOf(false)
    private var showReviewPrompt by mutableStateOf(false)
    private var videoMode by mutableStateOf(false)
    private var showGraceBanner by mutableStateOf(false)
    private var showBillingSuccess by mutableStateOf(false)
    /**
     * Set by checkBillingState from daysSinceGrace and passed to the grace banner.
     */
    private var graceDays by mutableIntStateOf(0)
    private var showSheet by mutableStateOf(false)

    /**
     * Listens for the "com.velmerel.billing.PREMIUM" local broadcast and re-runs the billing check. It
     * is registered at the end of onCreate and unregistered in onDestroy.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            checkBillingState()
        }
    }

    /**
     * Shared by every premium and billing-issue launch in this class; an OK result only logs the
     * current premium state, and premium changes otherwise reach the screen through the broadcast
     * receiver.
     */
    private val billingLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) {
            Logger2.debug("QuotesHomeActivity", "Now is premium " + SettingsManager.isPremium())
        }
    }

    /**
     * An OK result from the themes screen opens the share options sheet by setting showSheet.
     */
    private var themesLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) {
            showSheet = true
        }
    }

    /** Play's update flow (InAppUpdateManager.startUpdate); its result is Play's to act on. */
    private val updateLauncher = registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) {}

    /**
     * An OK result shows the practice-finished bottom sheet.
     */
    private val practiceResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) {
            showPracticeFinishedSheet()
        }
    }

    /**
     * Unlike goPremium, this sets both the origin and the paywall source to "TiredOfAds", and the
     * result goes to billingLauncher.
     */
    private fun openPremiumFromAds() {
        val premiumIntent = IntentFactory.getPremiumIntent(this)
        premiumIntent.putExtra(IntentExtras.ORIGIN, "TiredOfAds")
        premiumIntent.putExtra(IntentExtras.PAYWALL_SOURCE, "TiredOfAds")
        AppInstallChecker.launch(billingLauncher, this, premiumIntent)
    }

    // The older views quote pager (QuoteFragment, QuoteVocabularyFragment, QuoteAdFragment) calls these on the
    // home that hosts it: the next quote, the share options, the rate prompt, the quote read aloud, the paywall.
    // This home loads no native ad of the older networks, so an ad page shows the premium offer.
    fun swipeNextQuote() = FeedManager.setCurrentIndex(FeedManager.state.value.initialIndex + 1)

    /**
     * Toggles rather than sets, so a second call closes a sheet that is already open.
     */
    fun hideShowShareMenu() {
        showSheet = !showSheet
    }

    fun showRateDialog() {
        showReviewPrompt = true
    }

    fun clickLinearSound() {
        // Nothing plays when the feed has no current quote.
        val quote = FeedManager.currentQuote() ?: return
        // Playback runs in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch { com.velmerel.voices.VoicePlayer.play(this@QuotesHomeActivity, quote) }
    }

    fun goPremium(origin: String) {
        // Only the origin extra is set here; the caller chooses it.
        val premiumIntent = IntentFactory.getPremiumIntent(this)
        premiumIntent.putExtra(IntentExtras.ORIGIN, origin)
        AppInstallChecker.launch(billingLauncher, this, premiumIntent)
    }

    fun getNativeAdFacebookShow(show: Boolean): com.facebook.ads.NativeAd? = null

    fun getNativeAdAdmobShow(show: Boolean): com.google.android.gms.ads.formats.UnifiedNativeAd? = null

    private fun openStats() {
        // When the gate is off, the stats tap does nothing.
        if (FeatureGate.isEnabled()) {
            startActivityWithTransition(Intent(this, StatsActivity::class.java), TransitionType.Horizontal)
        }
    }

    private fun openTopics(inline: Boolean, tabsViewModel: MainTabsViewModel, launcher: ActivityResultLauncher<Intent>) {
        // Outside inline mode the topics screen reports back through topicsLauncher, which picks
        // the chosen category and reloads the feed.
        if (inline) selectTab(tabsViewModel, MainTab.Topics) else AppInstallChecker.launch(launcher, this, Intent(this, TopicsActivity::class.java))
    }

    /**
     * The origin extra is fixed to "Main Screen" for every chat opened from here.
     */
    private fun openBibleChat() = startActivityWithTransition(
        Intent(this, BibleChatActivity::class.java).apply {
            putExtra(IntentExtras.ORIGIN, "Main Screen")
        },
        TransitionType.Horizontal,
    )

    private fun openThemes() = AppInstallChecker.launch(
        themesLauncher,
        this,
        Intent(this, ThemesActivity::class.java).apply {
            // Passes the current quote as it stands, which may be null; an OK result then opens
            // the share sheet through themesLauncher.
            putExtra("extra_quote", FeedManager.currentQuote())
        },
    )

    /**
     * The collectionsLauncher passed in reloads the feed whatever the result code is, so edits
     * made on the collections screen show up on return.
     */
    private fun openCollections(
        launcher: ActivityResultLauncher<Intent>,
        quote: UserQuote,
    ) = AppInstallChecker.launch(
        launcher,
        this,
        Intent(this, EditQuoteCollectionsActivity::class.java).apply {
            putExtra("quote", quote)
        },
    )

    private fun shareQuote(quote: UserQuote, theme: ThemeDetail, shareVersion: String?) {
        // Every share made from this screen is tagged with the source "Feed"; the version is null
        // for the feed's own button and comes from the chosen action for the options sheet.
        ExternalLinks.share(
            this,
            quote,
            theme.shareableContent,
            "Feed",
            shareVersion = shareVersion,
        )
    }

    private fun onShareAction(action: ShareAction) {
        // The sheet is closed first, so it also closes when there is no current quote and nothing
        // is shared.
        showSheet = false
        val quote = FeedManager.currentQuote()
        val theme = FeedManager.currentTheme()
        if (quote != null) {
            val shareVersion = action.toShareVersion()
            // The quote and theme are read before the coroutine starts, so the share uses what was
            // current at the moment of the tap.
            lifecycleScope.launch {
                shareQuote(quote, theme, shareVersion)
            }
        }
    }

    private fun startPractice(inline: Boolean, tabsViewModel: MainTabsViewModel) {
        // Only the inline path does anything here: it switches to the practice tab.
        if (inline) {
            selectTab(tabsViewModel, MainTab.Practice)
        }
    }

    // Inline tabs switch to the profile tab; otherwise the main menu screen is opened.
    private fun openProfile(
        inline: Boolean,
        tabsViewModel: MainTabsViewModel,
        menuLauncher: ActivityResultLauncher<Intent>,
    ) {
        if (inline) {
            selectTab(tabsViewModel, MainTab.Profile)
        } else {
            AppInstallChecker.launch(menuLauncher, this, Intent(this, MainMenuActivity::class.java))
        }
    }

    private fun openAdventCalendar(origin: String) = startActivityWithTransition(
        AdventCalendarActivity.newIntent(this, origin),
        TransitionType.Horizontal,
    )

    /**
     * Stamping the show date here gives canShowAgain a fresh date, so checkBillingState does not
     * open the grace screen again automatically right after this tap.
     */
    private fun openGracePeriodIssue() {
        Analytics.logEvent("Billing Recovery Banner - Tapped")
        SettingsManager.setBillingIssueShowDate()
        showGraceBanner = false
        val billingIntent = Intent(this, BillingIssueActivity::class.java).apply {
            putExtra("billing_issue_type", BillingIssueType.GracePeriod.key)
        }
        AppInstallChecker.launch(billingLauncher, this, billingIntent)
    }

    private fun selectTab(tabsViewModel: MainTabsViewModel, tab: MainTab) {
        // Clearing startRoute first keeps the route LaunchedEffect from switching back to an
        // intent's tab after the user picks another one.
        startRoute = null
        tabsViewModel.selectTab(tab)
    }

    private fun handleIntent(intent: Intent?) {
        // A deep-link launch source or any action listed in feedActions routes to the Words tab; a
        // null intent or any other intent clears the route.
        startRoute = when {
            intent?.getStringExtra(IntentExtras.LAUNCH_SOURCE) == "Deeplink" -> MainTab.Words.route
            intent?.action in feedActions -> MainTab.Words.route
            else -> null
        }
    }

    /**
     * Checked in priority order: recovery success, account hold, grace period, then any other
     * billing issue, then an expired premium. Each matching case acts once and returns, and the
     * last two are only reached when the state is not grace period.
     */
    private fun checkBillingState() {
        if (SettingsManager.isBillingRecoverySuccess()) {
            // The success flag is cleared before the sheet is shown, so a later check or broadcast
            // does not show it again.
            SettingsManager.setBillingRecoverySuccess(false)
            showGraceBanner = false
            showBillingSuccess = true
            AnalyticsManager.trackEvent(
                "Bottom Sheet - Viewed",
                mapOf("type" to "Billing Recovery Success"),
            )
            Logger2.debug("QuotesHomeActivity", "Billing recovery success - showing success bottom sheet")
            return
        }

        // Account hold opens the recovery screen only when canShowAgain allows it for the stored
        // date, and the date is stamped before launching, which spaces out repeat showings.
        if (SettingsManager.getBillingIssueState() == BillingIssueType.AccountHold.key &&
            canShowAgain(SettingsManager.getBillingIssueShowDate())
        ) {
            Logger2.debug("QuotesHomeActivity", "Account Hold detected - showing recovery screen")
            SettingsManager.setBillingIssueShowDate()
            val billingIntent = Intent(this, BillingIssueActivity::class.java).apply {
                putExtra("billing_issue_type", BillingIssueType.AccountHold.key)
            }
            AppInstallChecker.launch(billingLauncher, this, billingIntent)
            return
        }

        if (SettingsManager.getBillingIssueState() == BillingIssueType.GracePeriod.key) {
            // graceDays is refreshed on every grace-period check, even when canShowAgain blocks
            // the banner and the screen.
            graceDays = daysSinceGrace()
            if (canShowAgain(SettingsManager.getBillingIssueShowDate())) {
                showGraceBanner = true
                Analytics.logEvent("Billing Recovery Banner - Shown")
                Logger2.debug("QuotesHomeActivity", "Grace Period detected - showing recovery screen")
                SettingsManager.setBillingIssueShowDate()
                val billingIntent = Intent(this, BillingIssueActivity::class.java).apply {
                    putExtra("billing_issue_type", BillingIssueType.GracePeriod.key)
                }
                AppInstallChecker.launch(billingLauncher, this, billingIntent)
                return
            }
        } else {
            // Any other stored billing issue opens BillingIssueActivity with no issue-type extra,
            // gated by the same show-date check.
            if (SettingsManager.getBillingIssue() != null &&
                canShowAgain(SettingsManager.getBillingIssueShowDate())
            ) {
                Logger2.debug("QuotesHomeActivity", "Billing issues detected")
                SettingsManager.setBillingIssueShowDate()
                val billingIntent = Intent(this, BillingIssueActivity::class.java)
                AppInstallChecker.launch(billingLauncher, this, billingIntent)
                return
            }

            if (!SettingsManager.isPremium() &&
                SettingsManager.shouldShowPremiumExpired()
            ) {
                // The expired flag is cleared before the paywall opens, so the expired offer is
                // shown once per flag set.
                SettingsManager.setShouldShowPremiumExpired(false)
                Analytics.logEvent("Premium - Others Touched")
                val intent = IntentFactory.getPremiumIntent(this).apply {
                    putExtra(IntentExtras.ORIGIN, "Premium expired")
                    putExtra(IntentExtras.PREMIUM_EXPIRED, true)
                }
                AppInstallChecker.launch(billingLauncher, this, intent)
            }
        }
    }

    private fun daysSinceGrace(): Int {
        // The stored end date is parsed as dd-MM-yyyy in the US locale. A missing date or a parse
        // that yields null gives 0, and a negative day count is raised to 0, so -2 becomes 0 while
        // 5 stays 5.
        return SettingsManager.getBillingGracePeriodEndDate()?.let { DateFormatter.parse(it, "dd-MM-yyyy", Locale.US) }?.let { date ->
            DateFormatter.daysBetween(DateFormatter.now(), date).coerceAtLeast(0)
        } ?: 0
    }

    /**
     * If the coroutine is cancelled during the delay, no ad is shown and the start count is not
     * raised. Once the delay ends, the count goes up whether or not an ad is shown. The
     * tired-of-ads prompt appears only when triggerActionsAd reports true.
     */
    private fun launchDelayedAds(delayMillis: Long) {
        var adShown = false
        lifecycleScope.launch {
            delay(delayMillis)
            SettingsManager.setAdsStartCount(SettingsManager.adsStartCount() + 1)
            adShown = AdsManager.triggerActionsAd(this@QuotesHomeActivity)
            if (adShown && listOf("motivation", "iam", "vocabulary", "zalrovia", "biblewidgets").contains("motivation")) {
                showAdsPrompt = true
            }
        }
    }

    private fun showPracticeFinishedSheet() {
        // A no-op listener is registered under the same key that tags the sheet, so any result the
        // sheet posts is taken and ignored.
        supportFragmentManager.setFragmentResultListener(
            "PRACTICE_FINISHED_BOTTOM_SHEET",
            this,
        ) { _, _ -> }
        PracticeFinishedBottomSheetFragment.create().show(supportFragmentManager, "PRACTICE_FINISHED_BOTTOM_SHEET")
    }

    // Renders the quote as media; the loading overlay stays visible while a video is being exported.
    suspend fun exportMedia(currentTheme: ThemeDetail, quote: UserQuote, type: ShareMediaType): Result<ExportedMedia> {
        // The watermark is left off only for a premium user without forceWatermark. Premium
        // without force gives false; premium with force gives true; a non-premium user gives true
        // whatever the force setting.
        val showWatermark = !(SettingsManager.isPremium() && !SettingsManager.forceWatermark())
        // Only a video export turns on the loading dialog; an image export leaves it off.
        videoMode = type == ShareMediaType.video
        val exporter = MediaExporter.create(type)
        // The export request always uses darkMode = false and the current screen size.
        val request = ExportRequest(getActivityScreenSize(), quote, currentTheme, darkMode = false, showWatermark = showWatermark)
        val result = exporter.render(this, request)
        // Both outcomes reset videoMode, so the loading dialog closes whether the render succeeds
        // or fails.
        result.onSuccess {
            videoMode = false
        }
        result.onFailure {
            videoMode = false
        }
        return result
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (savedInstanceState != null) {
            // On recreation the saved value replaces the default true.
            isFirstLaunch = savedInstanceState.getBoolean("firstLaunch")
        }

        // The route is set before setContent, so the first composition already sees any requested
        // tab.
        handleIntent(intent)
        Day3PushExperiment.start()

        setupSplashScreen(this)
        setContent {
            AppTheme {
                // A LaunchedEffect keyed on Unit runs once when the content enters composition,
                // not on recompositions.
                LaunchedEffect(Unit) {
                    checkBillingState()
                }
                LaunchedEffect(Unit) {
                    FeedManager.reloadFeed()
                }
                // viewModel() scopes the feed model to this activity, so it keeps its state
                // through recompositions and configuration changes.
                val feedViewModel: QuoteViewModel = viewModel()
                val collectionsLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                ) {
                    FeedManager.reloadFeed()
                }
                val menuLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                ) { result ->
                    if (result.isResultOk) {
                        // Only an OK result carrying a non-empty "toast_message" posts a snackbar.
                        result.data?.getStringExtra("toast_message")
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { SnackbarManager.postMessage(it) }
                    }
                }
                // A topic picked on the topics screen comes back as its id: the feed shows that category.
                val topicsLauncher = rememberLauncherForActivityResult(
                    ActivityResultContracts.StartActivityForResult(),
                ) { result ->
                    result.data?.getStringExtra(IntentExtras.CATEGORY_ID)?.let {
                        CategoryManager.setCategorySelected(it)
                        FeedManager.reloadFeed()
                    }
                }
                // Inline mode holds only when the literal list contains "motivation"; the result
                // decides between the tab scaffold and the bare feed and is passed on to the
                // practice, profile and topics handlers.
                val inlineTabs = listOf("vocabulary", "zalrovia").contains("motivation")
                val tabsViewModel: MainTabsViewModel = viewModel()
                val feedState = rememberFeedState()

                // Opens the tab requested by the launching intent.
                LaunchedEffect(startRoute) {
                    val route = startRoute
                    if (route != null) {
                        // A route that matches no MainTab entry is cleared, so it is not retried.
                        val tab = MainTab.entries.firstOrNull { it.route == route }
                        if (tab != null) selectTab(tabsViewModel, tab) else startRoute = null
                    }
                }

                val onThemesClick = { openThemes() }
                // The feed's own share button gives no share version; only the options sheet does.
                val onShare = { quote: UserQuote, theme: ThemeDetail ->
                    shareQuote(quote, theme, null)
                }
                val onAddToCollection = { quote: UserQuote ->
                    openCollections(collectionsLauncher, quote)
                }

                val feedContent = @Composable {
                    FeedScreen(
                        feedViewModel,
                        { startPractice(inlineTabs, tabsViewModel) },
                        onThemesClick,
                        tabsViewModel::openTabs,
                        { openProfile(inlineTabs, tabsViewModel, menuLauncher) },
                        { openStats() },
                        { openTopics(inlineTabs, tabsViewModel, topicsLauncher) },
                        { openBibleChat() },
                        onShare,
                        onAddToCollection,
                        ::openAdventCalendar,
                    )
                }

                if (inlineTabs) {
                    val tabsState by tabsViewModel.state.collectAsState()
                    val systemDark = isSystemInDarkTheme()
                    val backgroundColor = feedState.backgroundColor
                    // On the Words tab with a known feed background, the flag follows that color's
                    // lightness: a light background such as white gives false. Any other tab, or
                    // an unspecified color, uses the system dark setting.
                    val darkIcons = if (tabsState.selectedTab == MainTab.Words && backgroundColor != Color.Unspecified) {
                        !isLightColor(backgroundColor.toArgb())
                    } else {
                        systemDark
                    }
                    // A dim of 0.26 is provided only on the Words tab with a dark palette;
                    // everywhere else the local is null.
                    val backgroundDim = if (!isDarkPalette(ThemeTokens.colors) || tabsState.selectedTab != MainTab.Words) null else 0.26
                    CompositionLocalProvider(LocalBackgroundDim provides backgroundDim) {
                        MainTabsScaffold(tabsViewModel, darkIcons, rememberTabColors(feedState)) { tab, tabKey ->
                            val backToWords = { selectTab(tabsViewModel, MainTab.Words) }
                            when (tab) {
                                MainTab.Words -> feedContent()
                                MainTab.Topics -> TopicsTab(tabKey, backToWords)
                                // The journey tab receives an empty callback.
                                MainTab.Journey -> JourneyTab(tabKey) {}
                                MainTab.Practice -> PracticeTab(backToWords)
                                MainTab.Stats -> StatsTab(tabKey, backToWords)
                                MainTab.Profile -> ProfileTab(backToWords)
                            }
                        }
                    }
                } else {
                    feedContent()
                }

                SnackbarOverlay()

                if (showAdsPrompt) {
                    TiredOfAdsBottomSheet(
                        { showAdsPrompt = false },
                        { openPremiumFromAds() },
                    )
                }

                if (showReviewPrompt) {
                    RateAppBottomSheet(
                        { showReviewPrompt = false },
                        {
                            ExternalLinks.openStoreReview(this@QuotesHomeActivity)
                            showReviewPrompt = false
                        },
                    )
                }

                if (videoMode) {
                    // The empty dismiss handler keeps the dialog up until exportMedia resets
                    // videoMode.
                    LoadingDialog(stringResource(R.string.exporting_video), {})
                }

                if (showGraceBanner) {
                    Box(
                        modifier = Modifier.fillMaxWidth().statusBarsPadding().padding(horizontal = 16.dp, vertical = 8.dp),
                        contentAlignment = Alignment.TopCenter,
                    ) {
                        // Tapping the banner runs openGracePeriodIssue, which hides the banner and
                        // opens the grace-period screen.
                        BillingIssueBanner(graceDays, { openGracePeriodIssue() })
                    }
                }

                if (showBillingSuccess) {
                    BillingRecoverySuccessBottomSheet({ showBillingSuccess = false })
                }

                // Checks the same flag that hideShowShareMenu toggles and that themesLauncher and
                // onShareAction set.
                if (showSheet && listOf("motivation", "iam", "biblewidgets").contains("motivation")) {
                    ShareOptionsSheet(
                        showSheet,
                        { showSheet = false },
                        { action: ShareAction -> onShareAction(action) },
                    )
                }

                // The update gate over the home screen: the version policy and Play's update decide it.
                LaunchedEffect(Unit) { InAppUpdateManager.awaitPolicy() }
                // remember builds the mapped flow once, and collectAsState starts at false until
                // the lifecycle reports its state, so the gate treats the screen as not resumed at
                // first.
                val isResumed = remember { lifecycle.currentStateFlow.map { it.isAtLeast(Lifecycle.State.RESUMED) } }
                    .collectAsState(false)
                UpdateGateHost(this@QuotesHomeActivity, isResumed, updateLauncher)
            }
        }

        // Registered only after setContent; onDestroy unregisters through the application context,
        // which reaches the same manager instance.
        LocalBroadcastManager.getInstance(application)
            .registerReceiver(receiver, IntentFilter("com.velmerel.billing.PREMIUM"))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(application).unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // The activity's stored intent is replaced only under this list check, but handleIntent
        // always reads the new intent, so startRoute follows every new intent.
        if (listOf("vocabulary", "zalrovia").contains("motivation")) {
            setIntent(intent)
        }
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Clears the current-activity holder and marks the app as not in foreground while paused.
        ActivityHolder.setCurrent(null)
        Quotes.setInForeground(false)
    }

    override fun onResume() {
        super.onResume()
        Quotes.setInForeground(true)
        // Each resume marks the app as in foreground and asks for a widget refresh.
        QuoteSyncer.refreshWidgets()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("firstLaunch", isFirstLaunch)
    }

    override fun onStart() {
        super.onStart()
        // Each start, including a return from the background, can schedule an ad.
        Logger2.debug("AdsManager", "onStart")
        handleAdsOnStart()
    }

    private fun handleAdsOnStart() {
        // A set skip flag skips the ad for this start only, because the flag is cleared. For
        // example, with the flag set: this start shows nothing, and the next start waits adDelay,
        // which is 3000 ms if no ad was scheduled yet and 500 ms after that.
        if (!SettingsManager.shouldSkipAds()) {
            launchDelayedAds(adDelay)
            adDelay = 500L
        } else {
            SettingsManager.setShouldSkipAds(false)
        }
    }

    override fun onStop() {
        super.onStop()
        // Marks the app as not in foreground again on stop, as onPause also does.
        Quotes.setInForeground(false)
    }

    companion object
}
