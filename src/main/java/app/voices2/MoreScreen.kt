/*
 * Builds the Compose "More" profile screen. MoreScreen gathers state from settings, profile
 * config, reminder setup and the quiz store, then hands it to MoreScreenSections, which draws each
 * visible configured section in sort order. The header, customize and user-content sections each
 * map to their own composables. Click handlers go through small private functions that log
 * analytics and then call the navigation callbacks or start activities. Tablet-only reminder and
 * widget flags are re-read on every resume, and activity-result launchers re-read the quiz result
 * and check-in date when their flows return. The hosting context must resolve to a BaseActivity.
 */
package app.voices2

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.format.DateFormat
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import app.base.BaseActivity
import checkin.CheckInManager
import app.menu.AppType
import items.ItemScope
import app.profile.ProfileConfigManager
import app.profile.SetupReminderManager
import quiz.GameType
import quiz.QuizStore as QuizRepository
import quiz.QuizSummary
import app.resource.R
import streaks.StreaksManager
import app.themes.DefaultThemes
import app.ui.tables.BackHandlerTracker
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.BackNavigationIcon
import app.ui.tables.LocalTabBarInsetBottom
import app.ui.tables.MyContentTableViewMenu
import app.ui.tables.ProfileEntryCard
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.ActionIcon
import app.ui.tables.customizeAppTableViewMenu
import app.ui.tables.goldPremiumBanner
import app.ui.tables.HomeButton
import app.view.components.PremiumCard
import app.ui.tables.premiumBannerCard
import app.streaks.components.StreakProfileProgress
import app.ui.components.sourceProperties
import ui.theme.AppTheme
import ui.theme.DeviceTypes
import app.util.IntentExtras
import app.common.util.getDrawableIdByName
import app.util.AppInstallChecker
import app.util.pluralSuperStar
import app.util.startActivityVertical
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.Analytics
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.profile.model.ProfileSection
import com.velmerel.view.checkin.CheckInActivity
import com.velmerel.view.quiz.TestFlowActivity
import com.velmerel.view.quotes.ShareStreakActivity
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Gap between top-level sections in the scrolling column. The header column below uses
 * headerSpacing instead.
 */
private val sectionSpacing = 30.dp
private val headerSpacing = 16.dp

/**
 * Shows a card with the last check-in date, and only while CheckInManager.shouldShowCheckIn()
 * returns true. Tapping it opens the check-in activity, and the date is re-read when that activity
 * returns.
 */
@Composable
private fun CheckInProfileEntry(
    activity: BaseActivity
) {
    var isCheckedIn by remember { mutableStateOf(CheckInManager.shouldShowCheckIn()) }

    // Re-evaluates visibility on every resume, so the card appears or disappears after returning
    // from other screens without recomposing from scratch. The pause/dispose block has nothing to
    // release.
    LifecycleResumeEffect(Unit) {
        isCheckedIn = CheckInManager.shouldShowCheckIn()
        onPauseOrDispose { }
    }

    // Returning early emits nothing, so the timestamp state and launcher below are only created
    // once the card is shown.
    if (!isCheckedIn) return

    var timestamp by remember { mutableStateOf(CheckInManager.getCompletedDate()) }

    // The result code is ignored. Any return from the check-in flow refreshes the date shown in
    // the subtitle.
    val checkInLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        timestamp = CheckInManager.getCompletedDate()
    }

    // Keyed on timestamp, so the formatter is rebuilt only when the date changes. A null timestamp
    // gives a null string, which selects the empty subtitle below.
    val formattedTimestamp = remember(timestamp) {
        timestamp?.let {
            val locale = Locale.getDefault()
            // getBestDateTimePattern reorders the day, month and year fields for the locale. For
            // example, it puts the month first for US English and the day first for British
            // English, always with a four-digit year.
            val dateFormat = SimpleDateFormat(
                DateFormat.getBestDateTimePattern(
                    locale,
                    "ddMMyyyy"
                ),
                locale
            )
            dateFormat.format(it)
        }
    }

    ProfileEntryCard(
        title = stringResource(R.string.checkin_profile_entry_title),
        subtitle = when {
            // The cases are checked in order: no completed date gives the empty text, and
            // otherwise premium users get their own wording for the same formatted date.
            formattedTimestamp == null -> stringResource(R.string.checkin_profile_entry_empty)
            SettingsManager.isPremium() -> stringResource(R.string.checkin_profile_entry_premium_last, formattedTimestamp)
            else -> stringResource(R.string.checkin_profile_entry_last, formattedTimestamp)
        },
        onClick = {
            isCheckedIn = CheckInManager.shouldShowCheckIn()
            if (isCheckedIn) {
                // Visibility is re-checked at tap time, so a stale card whose condition has lapsed
                // does nothing. Setting isCheckedIn to false also removes the card on the next
                // recomposition.
                AppInstallChecker.launch(checkInLauncher, activity, CheckInActivity.createIntent(activity, SCREEN_NAME))
            }
        },
        modifier = Modifier
            .padding(top = 16.dp)
            .testTag("profile.checkin.entry")
    )
}

/**
 * Passed to the check-in intent as the name of the screen that opened it.
 */
private const val SCREEN_NAME = "Profile"

// Walks up the context wrappers until the hosting activity is found
private fun Context.findActivity(): BaseActivity {
    // Each ContextWrapper is unwrapped through baseContext until a BaseActivity is met. If the
    // chain reaches a non-wrapper context first, or passes an activity of another type, the loop
    // ends and the exception is thrown.
    var context = this
    while (context is ContextWrapper) {
        if (context is BaseActivity) return context
        context = context.baseContext
    }
    throw IllegalStateException("No activity found")
}

/**
 * Entry composable for the screen. The back arrow appears only when showTitle is true, while the
 * system back gesture always calls onBackClicked through BackHandlerTracker. The title is only
 * forwarded to the view-analytics properties.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MoreScreen(
    onBackClicked: () -> Unit,
    onSectionClicked: (AppType) -> Unit,
    onPremiumClicked: () -> Unit,
    showTitle: Boolean = true,
    title: String? = null,
) {
    val context = LocalContext.current
    val activity = context.findActivity()
    // This requires a QuizRepository provider to be registered. If the lookup yields null, the
    // cast to the non-null type throws during composition.
    val quizRepository = ServiceLocator.getProviders()[QuizRepository::class]?.value as QuizRepository
    var quizResult by remember { mutableStateOf(quizRepository.getTestResult()) }
    // Read once when this composable first enters composition, and never updated by this screen
    // afterwards.
    val isPremium by remember { mutableStateOf(SettingsManager.isPremium()) }
    val headerSection = remember(context) { ProfileConfigManager.getCustomizeItems(context) }
    val myContentSection = remember(context) { ProfileConfigManager.getUserContentItems(context) }
    val isTablet = DeviceTypes.isTablet(AppTheme.styles)
    // These three flags start as false and are only set by the resume effect on tablets. On
    // phones, no reminder or widget labels and no reminder card are ever shown.
    var isReminderEnabled by remember { mutableStateOf(false) }
    var isReminderCardVisible by remember { mutableStateOf(false) }
    var isWidgetEnabled by remember { mutableStateOf(false) }

    // Keyed on isTablet, so the effect restarts if the device type result changes. Each resume
    // re-reads all three flags from SetupReminderManager.
    LifecycleResumeEffect(isTablet) {
        if (isTablet) {
            isReminderEnabled = SetupReminderManager.areRemindersBlocked(context)
            isReminderCardVisible = SetupReminderManager.shouldShowReminders(context)
            isWidgetEnabled = SetupReminderManager.wereWidgetsOpened(context)
        }
        onPauseOrDispose { }
    }

    val remindersLabel = stringResource(R.string.more_reminders_blocked)
    val widgetLabel = stringResource(R.string.more_widget_new)
    // This map gives badge labels per menu entry for the customize menu. For example, if reminders
    // are blocked and widgets were opened, both Reminders and Widget get a label. If neither is
    // true, the map is empty.
    val config = buildMap {
        if (isReminderEnabled) put(AppType.Reminders, remindersLabel)
        if (isWidgetEnabled) put(AppType.Widget, widgetLabel)
    }

    // Remembered with no key, so the visible and sorted section list is computed once per time the
    // screen enters composition. Later changes to ProfileConfigManager.config are not picked up
    // while it stays on screen.
    val sections = remember {
        ProfileConfigManager.config.sections
            .filter { it.visible }
            .sortedBy { it.sortOrder }
    }

    // The quiz flow can change the test result, so it is re-read when the flow returns.
    val quizLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        // Runs whatever the result code is, replacing the state and recomposing the user-content
        // section.
        quizResult = quizRepository.getTestResult()
    }

    // Track More screen view
    ScreenViewedEffect(
        "More Screen - Viewed",
        mapOf(
            "Config Source" to ProfileConfigManager.configSource.name,
            "Config Version" to ProfileConfigManager.getConfigHash()
        ) + sourceProperties(title)
    )

    // Shared by the toolbar back icon and the system back handler, so both paths end in the same
    // callback.
    fun onClose() {
        onBackClicked()
    }

    // The Scaffold's content padding goes to MoreScreenSections, so the scrolling column starts
    // below the top bar.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.more_title),
                navigationIcon = {
                    if (showTitle) {
                        BackNavigationIcon(onClick = {
                            AnalyticsManager.trackBackButtonTapped("More Screen")
                            onClose()
                        })
                    }
                },
                actions = {
                    MoreScreenTopBar(context, onSectionClicked)
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = AppTheme.colors.background)
            )
        },
        containerColor = AppTheme.colors.background
    ) { paddingValues ->
        MoreScreenSections(
            configVisibleSection = sections,
            headerSection = headerSection,
            isTablet = isTablet,
            context = context,
            onSectionClicked = onSectionClicked,
            config = config,
            myContentSection = myContentSection,
            quizResult = quizResult,
            activity = activity,
            quizLauncher = quizLauncher,
            onPremiumClicked = onPremiumClicked,
            isPremium = isPremium,
            isReminderCardVisible = isReminderCardVisible,
            onResumeAction = { isReminderCardVisible = false },
            paddingValues = paddingValues
        )
    }

    BackHandlerTracker(screenName = "More Screen", onBack = ::onClose)
}

/**
 * Picks the settings button style. Tablets get a HomeButton with the gear drawable when that
 * drawable is found, and every other case falls back to the standard ActionIcon. Both log the same
 * event and pass AppType.Settings.
 */
@Composable
private fun MoreScreenTopBar(
    context: Context,
    onSettingsClicked: (AppType) -> Unit
) {
    // The settings event is logged in the click handlers below, only when settings is tapped.

    val settingsGearResId = remember(context) { context.getDrawableIdByName("ic_toon_settings_gear") }
    // The drawable is looked up by name, so a zero id counts as not found. In that case a tablet
    // also uses the plain icon.
    if (DeviceTypes.isTablet(AppTheme.styles) && settingsGearResId != 0) {
        HomeButton(
            onClickButton = {
                AnalyticsManager.trackEvent("More - Settings")
                onSettingsClicked(AppType.Settings)
            },
            icon = settingsGearResId,
            color = Color.Unspecified
        )
    } else {
        ActionIcon(R.drawable.ic_settings, stringResource(R.string.settings)) {
            AnalyticsManager.trackEvent("More - Settings")
            onSettingsClicked(AppType.Settings)
        }
    }
}

/**
 * Draws the configured sections in the order given. Ids other than "header", "customize" and
 * "userContent" produce nothing, and customize or user content with an empty item list is skipped
 * entirely.
 */
@Composable
private fun MoreScreenSections(
    configVisibleSection: List<ProfileSection>,
    headerSection: List<ItemScope>,
    isTablet: Boolean,
    context: Context,
    onSectionClicked: (AppType) -> Unit,
    config: Map<AppType, String>,
    myContentSection: List<ItemScope>,
    quizResult: QuizSummary?,
    activity: BaseActivity,
    quizLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    onPremiumClicked: () -> Unit,
    isPremium: Boolean,
    isReminderCardVisible: Boolean,
    onResumeAction: () -> Unit,
    paddingValues: PaddingValues
) {
    // The padding comes after verticalScroll, so it lies inside the scrolled content. The extra
    // bottom inset from LocalTabBarInsetBottom lets the last section scroll clear of a tab bar.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxSize()
            .padding(paddingValues)
            .padding(
                start = 16.dp,
                top = 16.dp,
                end = 16.dp,
                bottom = 16.dp + LocalTabBarInsetBottom.current
            ),
        verticalArrangement = Arrangement.spacedBy(sectionSpacing)
    ) {
        configVisibleSection.forEach { section ->
            when (section.id) {
                "header" -> {
                    // ProfileHeaderSection emits its banner, streak and check-in pieces straight
                    // into this column, so they are spaced by headerSpacing rather than
                    // sectionSpacing.
                    Column(verticalArrangement = Arrangement.spacedBy(headerSpacing)) {
                        ProfileHeaderSection(
                            config = section,
                            isPremium = isPremium,
                            activity = activity,
                            onPremiumClicked = onPremiumClicked,
                            onSectionClicked = onSectionClicked
                        )
                    }
                }

                "customize" -> {
                    if (headerSection.isNotEmpty()) {
                        // The config map supplies per-entry labels. The trailing content adds the
                        // reminder permission card, which shows itself only on tablets.
                        customizeAppTableViewMenu(
                            title = stringResource(R.string.more_customize),
                            items = headerSection,
                            onItemClick = { type ->
                                onSectionTypeClick(
                                    type = type,
                                    isTablet = isTablet,
                                    context = context,
                                    onSectionClicked = onSectionClicked
                                )
                            },
                            labels = config
                        ) {
                            ReminderPermissionCard(
                                isReminderCardVisible = isReminderCardVisible,
                                isTablet = isTablet,
                                onSectionClicked = onSectionClicked,
                                context = context,
                                onResumeAction = onResumeAction
                            )
                        }
                    }
                }

                "userContent" -> {
                    if (myContentSection.isNotEmpty()) {
                        MyContentTableViewMenu(
                            title = stringResource(
                                if (listOf("vocabulary", "zalrovia").contains("motivation")) R.string.more_my_content_quiz
                                else R.string.more_my_content
                            ),
                            items = myContentSection,
                            onItemClick = onSectionClicked,
                            testResult = if (listOf("vocabulary", "zalrovia").contains("motivation")) quizResult else null,
                            onClick = {
                                onUserContentAction(
                                    activity = activity,
                                    launcher = quizLauncher
                                )
                            },
                            onMore = {
                                onMoreScreenResume(onPremiumClicked = onPremiumClicked)
                            }
                        )
                    }
                }
            }
        }
    }
}

/**
 * Records on tablets that the widget entry was opened before navigating. The next resume of
 * MoreScreen then reads that through wereWidgetsOpened.
 */
private fun onSectionTypeClick(
    type: AppType,
    isTablet: Boolean,
    context: Context,
    onSectionClicked: (AppType) -> Unit
) {
    if (isTablet && type == AppType.Widget) {
        SetupReminderManager.markWidgetsOpened(context)
    }
    onSectionClicked(type)
}

@Composable
private fun ReminderPermissionCard(
    isReminderCardVisible: Boolean,
    isTablet: Boolean,
    onSectionClicked: (AppType) -> Unit,
    context: Context,
    onResumeAction: () -> Unit
) {
    // The viewed event is logged once each time the card enters composition, not on every
    // recomposition, because the effect key never changes.
    if (isTablet && isReminderCardVisible) {
        LaunchedEffect(Unit) {
            AnalyticsManager.trackEvent("Profile - Reminders Permission ReAsk Card Viewed")
        }

        premiumBannerCard(
            title = stringResource(R.string.more_reminders_permission_reask),
            onClick = {
                onReminderCardTapped(onSectionClicked)
            },
            onDismiss = {
                onReminderCardDismissed(
                    onResumeAction = onResumeAction,
                    context = context,
                )
            },
            modifier = Modifier.padding(bottom = AppTheme.dimensions.spacing)
        )
    }
}

/**
 * Tapping logs an event and sends the user to the Reminders section.
 */
private fun onReminderCardTapped(onSectionClicked: (AppType) -> Unit) {
    AnalyticsManager.trackEvent("Profile - Reminders Permission ReAsk Card Tapped")
    onSectionClicked.invoke(AppType.Reminders)
}

/**
 * Stores the dismissal time in SetupReminderManager and then hides the card at once through the
 * caller's state. Later resumes re-read shouldShowReminders to decide whether it returns.
 */
private fun onReminderCardDismissed(context: Context, onResumeAction: () -> Unit) {
    AnalyticsManager.trackEvent("Profile - Reminders Permission ReAsk Card Dismissed")
    SetupReminderManager.setRemindersDismissedAt(context)
    onResumeAction.invoke()
}

private fun onUserContentAction(
    activity: BaseActivity,
    launcher: ManagedActivityResultLauncher<Intent, ActivityResult>
) {
    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        val intent = Intent(activity, TestFlowActivity::class.java)
        intent.putExtra(IntentExtras.GAME_TYPE, GameType.Test)
        AppInstallChecker.launch(launcher, activity, intent)
    }
}

private fun onMoreScreenResume(
    onPremiumClicked: () -> Unit
) {
    if (listOf("vocabulary", "zalrovia").contains("motivation")) {
        onPremiumClicked.invoke()
    }
}

/**
 * Renders the header items in sortOrder, skipping hidden ones, then appends the check-in entry.
 * The index handed to analytics is the position in this filtered, sorted list, not in
 * config.items.
 */
@Composable
private fun ProfileHeaderSection(
    config: ProfileSection,
    isPremium: Boolean,
    activity: BaseActivity,
    onPremiumClicked: () -> Unit,
    onSectionClicked: (AppType) -> Unit
) {
    val visibleItems = config.items.filter { it.visible }.sortedBy { it.sortOrder }

    visibleItems.forEachIndexed { index, item ->
        when (item.id) {
            "banner" -> {
                // Premium users see no banner. Non-premium users on DeviceTypes.isToon styles get
                // the gold banner with a lowercase plural subtitle, and all other non-premium
                // users get the PremiumCard.
                val showGoldBanner = !isPremium && DeviceTypes.isToon(AppTheme.styles)
                if (showGoldBanner) {
                    goldPremiumBanner(
                        title = stringResource(R.string.go_premium),
                        subtitle = stringResource(
                            R.string.more_premium_banner_subtitle,
                            stringResource(pluralSuperStar()).lowercase()
                        ),
                        onClick = {
                            onPremiumHeaderClicked(
                                section = config,
                                index = index,
                                onPremiumClicked = onPremiumClicked
                            )
                        }
                    )
                } else if (!isPremium) {
                    PremiumCard(
                        title = stringResource(R.string.go_premium),
                        onClick = {
                            onPremiumHeaderTapped(
                                section = config,
                                index = index,
                                onPremiumClicked = onPremiumClicked
                            )
                        }
                    )
                }
            }

            "streak" -> {
                // The streak is read during composition and refreshes only when this section
                // recomposes.
                val streak = StreaksManager.streak
                // Share opens the share-streak activity directly, while the options action
                // navigates to the Streaks section through the callback.
                StreakProfileProgress(
                    openStreak = streak,
                    onShareClick = {
                        onStreakClicked(activity = activity)
                    },
                    onOptionsClick = { onStreaksClicked(onSectionClicked) })
            }
        }
    }

    // Check-in entry (solo para iam y motivation)
    if (listOf("iam", "motivation").contains("motivation")) {
        CheckInProfileEntry(
            activity = activity
        )
    }
}

private fun onPremiumHeaderClicked(
    section: ProfileSection,
    index: Int,
    onPremiumClicked: () -> Unit
) {
    // The section id and item index are turned into analytics parameters before navigation, so the
    // event records which header slot was tapped.
    Analytics.logEvent(
        "More - Go Premium Header",
        ProfileConfigManager.getAnalyticsParams(section.id, index)
    )
    onPremiumClicked()
}

private fun onPremiumHeaderTapped(
    section: ProfileSection,
    index: Int,
    onPremiumClicked: () -> Unit
) {
    Analytics.logEvent(
        "More - Go Premium Header",
        ProfileConfigManager.getAnalyticsParams(section.id, index)
    )
    onPremiumClicked()
}

private fun onStreakClicked(activity: BaseActivity) {
    openShareStreak(
        activity = activity,
    )
}

private fun onStreaksClicked(onSectionClicked: (AppType) -> Unit) {
    onSectionClicked.invoke(AppType.Streaks)
}

/**
 * Starts the share screen with the default theme's id as an extra. startActivityVertical handles
 * the launch, including any transition it applies.
 */
private fun openShareStreak(activity: BaseActivity) {
    val intent = Intent(activity, ShareStreakActivity::class.java)
    intent.putExtra(IntentExtras.THEME_ID, DefaultThemes.INSTANCE.defaultTheme.id)
    activity.startActivityVertical(intent)
}
