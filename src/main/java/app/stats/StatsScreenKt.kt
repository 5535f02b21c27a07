/*
 * Builds the statistics screen in Jetpack Compose from three sources: the QuizStatsViewModel state
 * flow, the premium flag from SettingsManager, and the last level-test result read from the
 * QuizStore registered in ServiceLocator. StatsScreen first finds the hosting BaseActivity. It
 * then lays out a level-test card and a streak card, followed by either a toon-style stat row with
 * a drawn rank graph or a classic StatCard grid with a Lottie chart, chosen by the current theme
 * style. Games, the paywall and the level test are started through result launchers, so returning
 * from them refreshes the view model or re-reads the stored test result. Non-premium users also
 * get a bottom sheet that opens the paywall, and their level-test card shows an unlock prompt
 * instead of the score.
 */
package app.stats

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.base.BaseActivity
import app.quiz3.QuizStatsViewModel
import app.quiz3.StatsState
import app.streaks.components.StreakProfileProgress
import app.themes.DefaultThemes
import app.ui.components.LocalNavigationBarHeight
import app.ui.tables.PrimaryButton
import app.ui.tables.RaisedPillButton
import app.ui.tables.ToonAwareImage
import app.ui.tables.SecondaryButton
import app.ui.components.StatCard
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import app.ui.tables.ScreenViewedEffect
import app.ui.tables.bounceClickable
import app.ui.tables.coloredShadow
import app.ui.components.maxContentWidth
import app.ui.components.sourceProperties
import app.util.IntentExtras
import app.util.startActivityVertical
import app.common.util.launchVerticalSplit
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.airbnb.lottie.compose.rememberLottieDynamicProperties
import com.airbnb.lottie.compose.rememberLottieDynamicProperty
import com.velmerel.R
import com.velmerel.managers.AnalyticsManager
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import quiz.GameType
import com.velmerel.view.quiz.GamesActivity
import quiz.QuizStore
import com.velmerel.view.quiz.TestFlowActivity
import quiz.QuizSummary
import app.quiz.toon.statusMap
import com.velmerel.view.quotes.ShareStreakActivity
import java.time.format.DateTimeFormatter
import ui.theme.AppTheme
import ui.theme.ColorSchemeKind
import ui.theme.isToonStyle

/**
 * Composes the whole screen. onSectionClicked is only called here with StatsSection.Streaks, from
 * the streak card's options action. onBackClicked runs after the back-button analytics event, from
 * whichever navigation icon is shown. showBackButton takes precedence over showCloseButton, and
 * with both false the top bar has no navigation icon. source is only forwarded to the
 * screen-viewed analytics properties.
 */
@Composable
fun StatsScreen(
    viewModel: QuizStatsViewModel = viewModel(),
    onSectionClicked: (StatsSection) -> Unit,
    onBackClicked: () -> Unit,
    showCloseButton: Boolean = true,
    source: String? = null,
    showBackButton: Boolean = false
) {
    val context = LocalContext.current
    // Unwraps the context until the hosting activity is reached
    var activityContext: Context = context
    while (true) {
        // Each pass stops at a BaseActivity, steps one level down through baseContext, or throws.
        // The screen therefore fails on first composition when the chain ends at a context that is
        // not a wrapper before any BaseActivity is passed.
        if (activityContext !is ContextWrapper) {
            throw IllegalStateException("No activity found")
        }
        if (activityContext is BaseActivity) {
            break
        }
        activityContext = activityContext.baseContext
    }
    // The loop exits only through the BaseActivity check, so this cast matches what was just
    // tested.
    val activity = activityContext as BaseActivity

    // Both values are collected as Compose state, so a new view-model emission or a premium change
    // recomposes the screen. isPremium drives the bottom sheet and the toon tile click handler;
    // TestStatsCompleted collects the same flow on its own.
    val statsState by viewModel.state.collectAsState()
    val isPremium by SettingsManager.getPremiumStateFlow().collectAsState()
    // The cast fails when no QuizStore is registered in ServiceLocator, so registration must
    // happen before this screen is first composed.
    val quizRepository = ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore
    // Read once on first composition and kept across recompositions. Only the test launcher
    // callback below updates it, so the card reflects a new result only after the test flow
    // returns or the screen is recreated.
    val latestTestResult = remember { mutableStateOf(quizRepository.getTestResult()) }
    // Recomputed on every recomposition from the current theme style. It selects between the toon
    // layout and the classic Lottie layout further down.
    val isToon = isToonStyle(AppTheme.style)

    // Games and paywall results both call refresh whatever result code the activity set, so
    // counts, score and premium-dependent content are reloaded after either one returns.
    val gamesLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.refresh()
    }
    val paywallLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.refresh()
    }
    // Re-reads the stored result into latestTestResult after the test flow returns. This is what
    // lets the card below switch from TestStatsCardNotCompleted to TestStatsCompleted.
    val testLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        latestTestResult.value = quizRepository.getTestResult()
    }

    // The chart animation stops at a frame proportional to the score
    val maxFrame = remember(statsState.practices.isNotEmpty(), statsState.score) {
        // Keyed on whether practices exist and on the score, so the frame is recomputed only when
        // one of those changes. With no practices the value is null.
        if (statsState.practices.isNotEmpty()) {
            // The product is truncated by toInt and never goes below 37. A score of 50 gives
            // 114.5, so frame 114. A score of 10 gives 22.9, so 22, which is raised to 37.
            maxOf(37, (statsState.score * 2.29).toInt())
        } else {
            null
        }
    }
    // A null clip spec lets the empty-state file play over its full length. With practices,
    // playback runs from frame 0 to maxFrame.
    val clipSpec = remember(maxFrame) {
        if (maxFrame != null) LottieClipSpec.Frame(0, maxFrame) else null
    }
    // With practices the chart plays once and holds at the clipped end frame. Without practices
    // the empty-state animation loops forever.
    val iterations = if (statsState.practices.isNotEmpty()) 1 else LottieConstants.IterateForever
    // The raw resource switches on whether practices exist. Until the selected file has loaded,
    // composition is null and the animation draws nothing.
    val composition by rememberLottieComposition(
        LottieCompositionSpec.RawRes(
            if (statsState.practices.isEmpty()) R.raw.stats_graph_empty else R.raw.stats_graph
        )
    )
    // Progress is animated over the clipped range rather than the whole file, so with practices
    // the chart comes to rest at maxFrame.
    val progress by animateLottieCompositionAsState(
        composition = composition,
        clipSpec = clipSpec,
        iterations = iterations
    )
    // Replaces the text of any layer named You or Average, at any depth of the animation, with the
    // localized labels. This way the chart's built-in captions follow the app language.
    val dynamicProperties = rememberLottieDynamicProperties(
        rememberLottieDynamicProperty(LottieProperty.TEXT, stringResource(R.string.stats_you), "**", "You"),
        rememberLottieDynamicProperty(LottieProperty.TEXT, stringResource(R.string.stats_average), "**", "Average")
    )

    // Sends the screen-viewed event with properties built from source.
    ScreenViewedEffect("Stats Screen - Viewed", sourceProperties(source))

    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.stats_title),
                navigationIcon = {
                    if (showBackButton) {
                        BackNavigationIcon(onClick = {
                            AnalyticsManager.trackBackButtonTapped("Stats Screen")
                            onBackClicked()
                        })
                    } else if (showCloseButton) {
                        CloseNavigationIcon(onClick = {
                            AnalyticsManager.trackBackButtonTapped("Stats Screen")
                            onBackClicked()
                        })
                    }
                }
            )
        },
        containerColor = AppTheme.colors.screenBackground
    ) { paddingValues ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
        ) {
            // The outer column scrolls as a whole and reserves LocalNavigationBarHeight at the
            // bottom, so the last card can scroll above the navigation bar.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .fillMaxSize()
                    .padding(bottom = LocalNavigationBarHeight.current),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Column(modifier = Modifier.padding(top = 6.dp)) {
                    Box(modifier = Modifier.padding(start = 16.dp, top = 10.dp, end = 16.dp)) {
                        // The card variant depends only on whether a test result is stored.
                        // TestStatsCompleted then decides on its own, from the premium flag,
                        // whether to show the score or the unlock prompt.
                        if (latestTestResult.value != null) {
                            // Both card variants start TestFlowActivity with GameType.Test through
                            // testLauncher, so finishing a test re-reads latestTestResult either
                            // way. The completed card adds an unlock path to the paywall through
                            // paywallLauncher, tagged with source Stats.
                            TestStatsCompleted(
                                testResult = latestTestResult.value!!,
                                onStartClick = {
                                    AnalyticsManager.trackEvent(
                                        "Stats  - Level Test Tapped",
                                        latestTestResult.value.statusMap
                                    )
                                    val intent = Intent(activity, TestFlowActivity::class.java)
                                    intent.putExtra(IntentExtras.TEST_TYPE, GameType.Test)
                                    testLauncher.launchVerticalSplit(activity, intent)
                                },
                                onUnlockClick = {
                                    val intent = IntentFactory.getPremiumIntent(context)
                                    intent.putExtra(IntentExtras.SOURCE, "Stats")
                                    paywallLauncher.launchVerticalSplit(activity, intent)
                                }
                            )
                        } else {
                            TestStatsCardNotCompleted(onStartClick = {
                                AnalyticsManager.trackEvent(
                                    "Stats  - Level Test Tapped",
                                    latestTestResult.value.statusMap
                                )
                                val intent = Intent(activity, TestFlowActivity::class.java)
                                intent.putExtra(IntentExtras.TEST_TYPE, GameType.Test)
                                testLauncher.launchVerticalSplit(activity, intent)
                            })
                        }
                    }

                    Box(modifier = Modifier.padding(horizontal = 16.dp)) {
                        // The share action starts ShareStreakActivity directly rather than through
                        // a launcher, so returning from it triggers no refresh. It always passes
                        // the default theme id.
                        StreakProfileProgress(
                            openStreak = statsState.streakStats,
                            onShareClick = {
                                val intent = Intent(activity, ShareStreakActivity::class.java)
                                intent.putExtra(IntentExtras.STREAK_THEME, DefaultThemes.INSTANCE.defaultTheme.id)
                                activity.startActivityVertical(intent)
                            },
                            onOptionsClick = { onSectionClicked(StatsSection.Streaks) }
                        )
                    }

                    // The toon layout shows three stat tiles and a drawn rank graph without the
                    // Lottie chart. The classic layout shows four StatCards, including
                    // collections, plus the Lottie chart. Both open GamesActivity through
                    // gamesLauncher.
                    if (isToon) {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(16.dp),
                            verticalArrangement = Arrangement.spacedBy(15.dp)
                        ) {
                            ToonStatsRow(
                                stats = toonStats(statsState),
                                onStatClick = if (isPremium) {
                                    null
                                } else {
                                    { stat: ToonStat ->
                                        AnalyticsManager.trackEvent(
                                            "Stats - Preview Card Tapped",
                                            mapOf("card_type" to stat.id)
                                        )
                                        val intent = IntentFactory.getPremiumIntent(context)
                                        intent.putExtra(IntentExtras.SOURCE, "Stats")
                                        // ACTION_TYPE is set only on this paywall entry. The
                                        // unlock card and the bottom sheet set only the source.
                                        intent.putExtra(IntentExtras.ACTION_TYPE, "Stats card")
                                        paywallLauncher.launchVerticalSplit(activity, intent)
                                    }
                                }
                            )
                            // Receives the whole state; practices and score drive its title, score
                            // line and graph.
                            ToonPracticeGraphCard(
                                state = statsState,
                                onClick = { gamesLauncher.launch(Intent(activity, GamesActivity::class.java)) },
                                modifier = Modifier.maxContentWidth()
                            )
                        }
                    } else {
                        Box(modifier = Modifier.maxContentWidth()) {
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(16.dp),
                                verticalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                                ) {
                                    // The four cards form two rows of two equal-width columns
                                    // through weight(1f). The practices card shows the size of the
                                    // practices list rather than a separate count.
                                    StatCard(
                                        Modifier.weight(1f),
                                        stringResource(R.string.stats_read),
                                        statsState.readCount,
                                        R.drawable.ic_stats_read
                                    )
                                    StatCard(
                                        Modifier.weight(1f),
                                        stringResource(R.string.stats_favorited),
                                        statsState.favoritedCount,
                                        R.drawable.ic_stats_favorited
                                    )
                                }
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                                ) {
                                    StatCard(
                                        Modifier.weight(1f),
                                        stringResource(R.string.stats_collections),
                                        statsState.collectionsCount,
                                        R.drawable.ic_stats_collections
                                    )
                                    StatCard(
                                        Modifier.weight(1f),
                                        stringResource(R.string.stats_practices),
                                        statsState.practices.size,
                                        R.drawable.ic_stats_practices
                                    )
                                }
                                // Modifier order matters here: the shadow is drawn first, then the
                                // rounded background, then the clip. This keeps the shadow outside
                                // the clipped card shape.
                                Box(
                                    modifier = Modifier
                                        .coloredShadow(
                                            color = AppTheme.colors.cardShadow,
                                            cornerRadius = 20.dp,
                                            offsetY = 4.dp
                                        )
                                        .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                                        .clip(RoundedCornerShape(20.dp))
                                        .fillMaxWidth(),
                                    contentAlignment = Alignment.Center
                                ) {
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 16.dp),
                                        verticalArrangement = Arrangement.spacedBy(8.dp),
                                        horizontalAlignment = Alignment.CenterHorizontally
                                    ) {
                                        Column(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .padding(horizontal = 16.dp),
                                            verticalArrangement = Arrangement.spacedBy(8.dp)
                                        ) {
                                            Text(
                                                text = graphTitle(statsState),
                                                color = AppTheme.colors.textPrimary,
                                                style = AppTheme.typography.title.copy(fontSize = 20.sp)
                                            )
                                            // The score line appears only when practices exist,
                                            // which is also the only case where the chart stops at
                                            // a score-based frame.
                                            if (statsState.practices.isNotEmpty()) {
                                                Text(
                                                    text = stringResource(R.string.stats_score) + " " + statsState.score,
                                                    color = AppTheme.colors.textPrimary,
                                                    style = AppTheme.typography.subtitle
                                                )
                                            }
                                        }
                                        // Passing progress as a lambda lets LottieAnimation read
                                        // the animated value while drawing, instead of reading it
                                        // in this composable.
                                        LottieAnimation(
                                            composition = composition,
                                            progress = { progress },
                                            modifier = Modifier.fillMaxWidth(),
                                            dynamicProperties = dynamicProperties
                                        )
                                        // Uses gamesLauncher like the toon card, so both layouts
                                        // reload stats when the games activity returns.
                                        SecondaryButton(
                                            text = stringResource(R.string.stats_play_games),
                                            onClick = {
                                                gamesLauncher.launch(Intent(activity, GamesActivity::class.java))
                                            }
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Declared after the scrolling column in the same Box, so it is drawn on top of the
            // content and anchored to the bottom. It disappears as soon as the premium flow
            // reports true.
            if (!isPremium) {
                val shape = RoundedCornerShape(
                    topStart = 20.dp,
                    topEnd = 20.dp,
                    bottomEnd = 0.dp,
                    bottomStart = 0.dp
                )
                // The shadow is applied with clip = true before the background, so the sheet's
                // content is clipped to the rounded top corners. The bottom padding adds the
                // navigation bar height, and the sheet scrolls on its own when its text is taller
                // than the space it gets.
                Column(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .fillMaxWidth()
                        .shadow(8.dp, shape, clip = true)
                        .background(AppTheme.colors.sheetBackground, shape)
                        .padding(
                            start = 24.dp,
                            top = 24.dp,
                            end = 24.dp,
                            bottom = 24.dp + LocalNavigationBarHeight.current
                        )
                        .verticalScroll(rememberScrollState()),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        text = stringResource(R.string.stats_premium_title),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.title
                    )
                    Spacer(modifier = Modifier.size(10.dp))
                    Text(
                        text = stringResource(R.string.stats_premium_description),
                        color = AppTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        style = AppTheme.typography.body
                    )
                    Spacer(modifier = Modifier.size(24.dp))
                    // Opens the same paywall intent as the unlock card, with source Stats and no
                    // action type.
                    PrimaryButton(
                        text = stringResource(R.string.stats_premium_button),
                        modifier = Modifier.fillMaxWidth(),
                        onClick = {
                            val intent = IntentFactory.getPremiumIntent(context)
                            intent.putExtra(IntentExtras.SOURCE, "Stats")
                            paywallLauncher.launchVerticalSplit(activity, intent)
                        }
                    )
                    Spacer(modifier = Modifier.size(4.dp))
                }
            }
        }
    }
}

/**
 * Shows a stored level-test result as a tappable card whose content and action depend on the
 * premium flag, which is collected here independently of StatsScreen. Premium users see the bold
 * success/total score and the completion date, and a tap calls onStartClick. Other users see an
 * unlock message with only the date, and a tap calls onUnlockClick. Both branches share the same
 * card styling and illustration.
 */
@Composable
fun TestStatsCompleted(
    testResult: QuizSummary,
    onStartClick: () -> Unit,
    onUnlockClick: () -> Unit
) {
    val isPremium by SettingsManager.getPremiumStateFlow().collectAsState()
    if (isPremium) {
        Box(modifier = Modifier.padding(bottom = 8.dp)) {
            Row(
                modifier = Modifier
                    .coloredShadow(
                        color = AppTheme.colors.cardShadow,
                        cornerRadius = 20.dp,
                        offsetY = 4.dp
                    )
                    .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .height(IntrinsicSize.Max)
                    .fillMaxWidth()
                    .bounceClickable(onClick = onStartClick)
                    .padding(16.dp)
            ) {
                ToonAwareImage(
                    "levelTestCardIlustration",
                    R.drawable.img_level_test,
                    Modifier
                        .size(55.dp)
                        .align(Alignment.CenterVertically)
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = buildAnnotatedString {
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                // Rendered in bold as success over total; for example, 7 correct
                                // out of 10 gives 7/10.
                                append("${testResult.success}/${testResult.total}")
                            }
                        },
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.body
                    )
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = buildAnnotatedString {
                                withStyle(SpanStyle(fontWeight = FontWeight.Light)) {
                                    append(stringResource(R.string.level_test_completed))
                                }
                            },
                            color = AppTheme.colors.textPrimary,
                            style = AppTheme.typography.body
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // The pattern gives a zero-padded day and month and a four-digit year.
                        // Formatting throws if the date value does not support these fields.
                        Text(
                            text = testResult.date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                            color = AppTheme.colors.textSecondary,
                            style = AppTheme.typography.caption
                        )
                    }
                }
                Image(
                    painter = painterResource(R.drawable.ic_chevron_right),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(AppTheme.colors.textSecondary)
                )
            }
        }
    } else {
        // Same card layout as the premium branch, but a tap goes to onUnlockClick and the score is
        // replaced by an unlock message.
        Box(modifier = Modifier.padding(bottom = 8.dp)) {
            Row(
                modifier = Modifier
                    .coloredShadow(
                        color = AppTheme.colors.cardShadow,
                        cornerRadius = 20.dp,
                        offsetY = 4.dp
                    )
                    .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                    .clip(RoundedCornerShape(20.dp))
                    .height(IntrinsicSize.Max)
                    .fillMaxWidth()
                    .bounceClickable(onClick = onUnlockClick)
                    .padding(16.dp)
            ) {
                ToonAwareImage(
                    "levelTestCardIlustration",
                    R.drawable.img_level_test,
                    Modifier
                        .size(55.dp)
                        .align(Alignment.CenterVertically)
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .padding(horizontal = 16.dp),
                    verticalArrangement = Arrangement.Center
                ) {
                    Text(
                        text = buildAnnotatedString {
                            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                                append(stringResource(R.string.level_test_unlock_results))
                            }
                        },
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.body
                    )
                    // Only the date is shown here, so the score stays hidden until premium is
                    // active.
                    Text(
                        text = testResult.date.format(DateTimeFormatter.ofPattern("dd/MM/yyyy")),
                        color = AppTheme.colors.textSecondary,
                        style = AppTheme.typography.caption
                    )
                }
                Image(
                    painter = painterResource(R.drawable.ic_chevron_right),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(AppTheme.colors.textSecondary)
                )
            }
        }
    }
}

/**
 * Card shown when no test result is stored. It uses the same styling as TestStatsCompleted but
 * shows a title and a description, and every tap calls onStartClick.
 */
@Composable
fun TestStatsCardNotCompleted(
    onStartClick: () -> Unit
) {
    Box(modifier = Modifier.padding(bottom = 8.dp)) {
        Row(
            modifier = Modifier
                .coloredShadow(
                    color = AppTheme.colors.cardShadow,
                    cornerRadius = 20.dp,
                    offsetY = 4.dp
                )
                .background(AppTheme.colors.cardBackground, RoundedCornerShape(20.dp))
                .clip(RoundedCornerShape(20.dp))
                .height(IntrinsicSize.Max)
                .fillMaxWidth()
                .bounceClickable(onClick = onStartClick)
                .padding(16.dp)
        ) {
            ToonAwareImage(
                "levelTestCardIlustration",
                R.drawable.img_level_test,
                Modifier
                    .size(55.dp)
                    .align(Alignment.CenterVertically)
            )
            Column(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Center
            ) {
                Text(
                    text = buildAnnotatedString {
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(stringResource(R.string.level_test_title))
                        }
                    },
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.body
                )
                Text(
                    text = stringResource(R.string.level_test_description),
                    color = AppTheme.colors.textSecondary,
                    style = AppTheme.typography.body
                )
            }
            Image(
                painter = painterResource(R.drawable.ic_chevron_right),
                contentDescription = null,
                modifier = Modifier
                    .size(24.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(AppTheme.colors.textSecondary)
            )
        }
    }
}

/**
 * The whole card is a RaisedPillButton with the Paper palette, so a tap anywhere calls onClick.
 * Inside it stacks the shared graph title, the score line when practices exist, a ToonRankGraph
 * and a call-to-action label.
 */
@Composable
private fun ToonPracticeGraphCard(
    state: StatsState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    RaisedPillButton(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        colors = AppTheme.colors.palette(ColorSchemeKind.Paper)
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 22.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                Text(
                    text = graphTitle(state),
                    color = AppTheme.colors.textPrimary,
                    style = AppTheme.typography.headline
                )
                if (state.practices.isNotEmpty()) {
                    Text(
                        text = stringResource(R.string.stats_score) + " " + state.score,
                        color = AppTheme.colors.textPrimary,
                        style = AppTheme.typography.subtitle
                    )
                }
            }
            // takeIf hands the graph a null score when there are no practices, so an empty history
            // is not passed as a real score. The average label is passed before the user label.
            ToonRankGraph(
                state.score.takeIf { state.practices.isNotEmpty() },
                stringResource(R.string.stats_average),
                stringResource(R.string.stats_you),
                Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 12.dp)
            )
            // This is only a label; the tap is handled by the surrounding RaisedPillButton.
            ToonRankGraphCta(stringResource(R.string.stats_play_games))
        }
    }
}

/**
 * Shared by both layouts. With no practices it returns the empty-state title. Otherwise it fills
 * the title resource's placeholder with the percentage and a percent sign; for example, a
 * percentage of 72 becomes 72%. It reads string resources, so it can only be called during
 * composition.
 */
@Composable
fun graphTitle(state: StatsState): String {
    return if (state.practices.isEmpty()) {
        stringResource(R.string.stats_graph_title_empty)
    } else {
        stringResource(R.string.stats_graph_title, "${state.percentage}%")
    }
}

/**
 * Builds the three toon tiles in the fixed order read, favorited, practices; unlike the classic
 * grid, there is no collections tile. Each id is the card_type value sent when a non-premium user
 * taps that tile. The practices count is the size of the practices list. The labels come from
 * stringResource, so this must run during composition.
 */
@Composable
private fun toonStats(state: StatsState): List<ToonStat> = listOf(
    ToonStat(
        "read",
        state.readCount,
        stringResource(R.string.stats_read),
        "stats/read",
        R.drawable.ic_stats_read
    ),
    ToonStat(
        "favorited",
        state.favoritedCount,
        stringResource(R.string.stats_favorited),
        "stats/favorited",
        R.drawable.ic_stats_favorited
    ),
    ToonStat(
        "practices",
        state.practices.size,
        stringResource(R.string.stats_practices),
        "stats/practices",
        R.drawable.ic_stats_practices
    )
)
