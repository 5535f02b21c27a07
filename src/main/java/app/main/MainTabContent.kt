/*
 * Holds the composable bodies of the main screen's tabs: practice games, the profile menu, stats,
 * topics and the journey. Each tab finds its HostActivity from the composition context and turns
 * screen callbacks into intents, activity-result launchers or SettingsManager writes. Game and
 * flashcard taps by users who are not premium go through startMainActivity, which tags the intent
 * from IntentFactory.getPremiumIntent with a source and an optional detail. The Int key parameters
 * re-run a tab's LaunchedEffect when they change. JourneyTab forwards lifecycle events to
 * JourneyViewModel and reports CloudZone.TEMPLE when it leaves composition.
 */
package app.main

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import keys.HostActivity
import app.journey.JourneyActionsDto
import app.journey.JourneyScreen
import app.journey.JourneyViewModel
import app.journey.game.JourneyGameCover as GameCover
import app.journey.game.JourneyRevisitSheet as RevisitSheet
import quiz.GameType
import app.settings.StreaksScreen
import app.settings2.SettingsNavigator
import androidx.compose.material3.SnackbarHostState
import app.stats.StatsSection
import app.quiz3.QuizStatsViewModel as StatsViewModel
import app.stats.StatsScreen
import app.topics.CategoryViewModel
import app.topics.SceneContext2
import app.topics.TopicsScreen
import app.common.util.isResultOk
import app.util.AppInstallChecker
import app.util.IntentExtras
import app.util.startActivityHorizontal
import app.util.startActivityVertical
import app.view.games.gamesScreen
import app.voices2.MoreScreen
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.ExternalLinks
import com.velmerel.managers.FeedManager
import com.velmerel.managers.GameSearchState
import com.velmerel.managers.IntentFactory
import com.velmerel.managers.SettingsManager
import com.velmerel.view.menu.MainMenuActivity
import com.velmerel.view.quiz.ChallengeFlowActivity
import com.velmerel.view.quiz.QuizFlowActivity
import com.velmerel.view.quiz.TestFlowActivity
import com.velmerel.view.quiz.flashcards.FlashcardsActivity
import com.velmerel.view.search.QuotesSearchActivity
import com.velmerel.view.topics.EmptyContentActivity
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Premium taps on these modes open ChallengeFlowActivity rather than QuizFlowActivity, because
 * that branch is tested before the general premium branch.
 */
private val challengeModes = setOf(GameType.Sprint, GameType.Rush, GameType.Perfection)
/**
 * For users who are not premium, these modes only change the SOURCE extra from "Games Library" to
 * "Practice".
 */
private val practiceModes = setOf(GameType.HistoryGame, GameType.MistakesGame)

// Walks the ContextWrapper chain until an activity of the requested type is found.
private inline fun <reified T : Activity> Context.findActivity(): T {
    var context = this
    while (context is ContextWrapper) {
        if (context is T) return context
        context = context.baseContext
    }
    // The first matching wrapper is returned, so the nearest activity of type T wins; reaching a
    // context that is not a ContextWrapper without a match throws.
    throw IllegalStateException("No activity found")
}

/**
 * DETAIL is added only when detail is non-null, so null leaves the extra absent rather than
 * storing null; every caller here passes source explicitly.
 */
private fun HostActivity.startMainActivity(source: String = "Games Library", detail: String? = null) {
    val intent = IntentFactory.getPremiumIntent(this)
    intent.putExtra(IntentExtras.SOURCE, source)
    if (detail != null) {
        intent.putExtra(IntentExtras.DETAIL, detail)
    }
    startActivityVertical(intent)
}

@Composable
fun PracticeTab(onOpenFeed: () -> Unit) {
    val activity = LocalContext.current.findActivity<HostActivity>()
    // Plain remember keeps this state across recompositions but not across activity recreation.
    val gameSearchState = remember { GameSearchState(SnackbarHostState()) }
    // Read once on first composition; the game and category branches use this snapshot, while the
    // flashcards branch reads SettingsManager.isPremium() at click time.
    val isPremium = remember { mutableStateOf(SettingsManager.isPremium()) }

    // The Unit key runs this once each time the tab enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        SettingsManager.setLastGamesActivityVisitDate(System.currentTimeMillis())
    }

    gamesScreen(
        viewModel = gameSearchState,
        onAnnouncementClick = onOpenFeed,
        onGameClick = { gameType ->
            when {
                gameType == GameType.Test -> {
                    val intent = Intent(activity, TestFlowActivity::class.java).apply {
                        putExtra(IntentExtras.GAME_TYPE, gameType)
                    }
                    activity.startActivityVertical(intent)
                }
                isPremium.value && gameType in challengeModes -> {
                    val intent = Intent(activity, ChallengeFlowActivity::class.java).apply {
                        putExtra(IntentExtras.GAME_TYPE, gameType)
                    }
                    activity.startActivityVertical(intent)
                }
                isPremium.value -> {
                    val intent = Intent(activity, QuizFlowActivity::class.java).apply {
                        putExtra(IntentExtras.GAME_TYPE, gameType)
                    }
                    activity.startActivityVertical(intent)
                }
                gameType in practiceModes -> {
                    activity.startMainActivity(source = "Practice", detail = null)
                }
                else -> {
                    activity.startMainActivity(source = "Games Library", detail = null)
                }
            }
        },
        onCategoryGameClick = { category ->
            if (isPremium.value) {
                val intent = Intent(activity, QuizFlowActivity::class.java).apply {
                    putExtra(IntentExtras.GAME_TYPE, GameType.ListGame)
                    putExtra(IntentExtras.EXTRA_CATEGORY_ID, category.slug)
                    putExtra(IntentExtras.CATEGORY_TITLE, category.title)
                }
                activity.startActivityVertical(intent)
            } else {
                activity.startMainActivity(source = "Practice", detail = category.eventName)
            }
        },
        onJourneyClick = {
            activity.startMainActivity(source = "Games Library", detail = null)
        },
        background = false,
        trackingScreen = "Main Menu",
        onFlashcardsClick = {
            if (SettingsManager.isPremium()) {
                activity.startActivityVertical(FlashcardsActivity.createIntent(activity))
            } else {
                activity.startMainActivity(source = "Practice", detail = "Flashcards")
            }
        },
    )
}

@Composable
fun ProfileTab(onOpenFeed: () -> Unit) {
    val activity = LocalContext.current.findActivity<HostActivity>()
    // The feed opens only if the result is OK and RESULT_FLAG is true; missing result data or a
    // missing extra counts as false.
    val profileLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk && result.data?.getBooleanExtra(IntentExtras.RESULT_FLAG, false) == true) {
            onOpenFeed()
        }
    }
    // Any OK result opens the feed, with no flag check.
    val refreshLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) onOpenFeed()
    }
    val menuLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.isResultOk) {
            // result.data may be null here; it is passed through to SettingsNavigator unchanged.
            SettingsNavigator.applyThemeWallpaper(activity, result.data)
        }
    }
    MoreScreen(
        onBackClicked = onOpenFeed,
        onSectionClicked = { section ->
            if (SettingsNavigator.isListed(section)) {
                SettingsNavigator.openSection(activity, section, refreshLauncher, menuLauncher)
            } else {
                val intent = Intent(activity, MainMenuActivity::class.java).apply {
                    putExtra(IntentExtras.SECTION, section.name)
                }
                AppInstallChecker.launch(profileLauncher, activity, intent)
            }
        },
        onPremiumClicked = {
            val intent = IntentFactory.getPremiumIntent(activity).apply {
                putExtra(IntentExtras.SOURCE, "Button Settings")
            }
            activity.startActivityVertical(intent)
        },
        showTitle = false,
        title = "Main Menu",
    )
}

@Composable
fun StatsTab(statsKey: Int, onOpenFeed: () -> Unit) {
    // Both flags are saveable, so a restore with an unchanged statsKey keeps the streaks subscreen
    // open instead of resetting it.
    val showStreaksFromBottomBar = rememberSaveable { mutableStateOf(false) }
    val lastStatsKey = rememberSaveable { mutableStateOf(statsKey) }
    // On entry, lastStatsKey equals statsKey, so only the access date is written. When the key
    // changes later, for example from 3 to 4, the stored key is updated and the streaks subscreen
    // closes.
    LaunchedEffect(statsKey) {
        if (lastStatsKey.value != statsKey) {
            lastStatsKey.value = statsKey
            showStreaksFromBottomBar.value = false
        }
        SettingsManager.setLastStatsAccessDate(System.currentTimeMillis())
    }

    // While streaks are shown, the early return keeps StatsScreen and its view model out of
    // composition. BackHandler turns system back into closing the subscreen instead of leaving the
    // tab.
    if (showStreaksFromBottomBar.value) {
        BackHandler { showStreaksFromBottomBar.value = false }
        StreaksScreen(onBackClicked = { showStreaksFromBottomBar.value = false })
        return
    }

    val viewModel = viewModel<StatsViewModel>()
    StatsScreen(
        viewModel = viewModel,
        onSectionClicked = { section ->
            showStreaksFromBottomBar.value = section == StatsSection.Streaks
        },
        onBackClicked = onOpenFeed,
        showCloseButton = false,
        source = "Main Menu",
    )
}

@Composable
fun TopicsTab(topicsKey: Int, onOpenFeed: () -> Unit) {
    val activity = LocalContext.current.findActivity<HostActivity>()

    // Runs on entry and whenever topicsKey changes; the date is an eight-digit year-month-day
    // string in the default locale and time zone.
    LaunchedEffect(topicsKey) {
        val date = SimpleDateFormat("yyyyMMdd").format(Date())
        SettingsManager.setDateAccessCategories(date)
        CategoryManager.ensureOwnMixNotEmpty()
    }

    val viewModel = viewModel<CategoryViewModel>()
    TopicsScreen(
        viewModel = viewModel,
        onAnnouncementClick = onOpenFeed,
        onCategoryClick = {
            FeedManager.resetFeed()
            onOpenFeed()
        },
        onSceneClick = { sceneContext ->
            val reason = when (sceneContext) {
                SceneContext2.Favorites -> "fromFavorites"
                SceneContext2.Own -> "fromOwn"
                SceneContext2.Collections -> "fromCollection"
                SceneContext2.ReframingThoughts -> "fromReframingThoughts"
            }
            val intent = Intent(activity, EmptyContentActivity::class.java).apply {
                putExtra(IntentExtras.FROM, reason)
            }
            activity.startActivityVertical(intent)
        },
        onTopicClick = { topic ->
            ExternalLinks.openTopic(topic, activity)
        },
        onQuoteSearchClick = { word ->
            val intent = Intent(activity, QuotesSearchActivity::class.java).apply {
                putExtra(IntentExtras.SEARCH_WORD, word)
            }
            activity.startActivityHorizontal(intent)
        },
        background = false,
        trackingScreen = "Main Menu",
    )
}

@Composable
fun JourneyTab(
    journeyKey: Int,
    onCloudTransition: (CloudZone) -> Unit,
) {
    val activity = LocalContext.current.findActivity<HostActivity>()
    val viewModel = viewModel<JourneyViewModel>()
    val state by viewModel.uiState.collectAsState()
    val lifecycleOwner = LocalLifecycleOwner.current

    // The result code and data are ignored; any return from the launched activity calls
    // onReturnFromResult.
    val revisitLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        viewModel.onReturnFromResult()
    }

    // Tracking runs once for each distinct journeyKey value, not on recomposition.
    LaunchedEffect(journeyKey) {
        viewModel.trackJourneyOpen(trackingScreen = "Main Menu")
    }

    // The observer is re-registered if the lifecycle owner changes. On dispose, onPause is called
    // directly, because leaving the tab while the activity stays resumed sends no ON_PAUSE. TEMPLE
    // is then reported to the caller.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> viewModel.onResume()
                Lifecycle.Event.ON_PAUSE -> viewModel.onPause()
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            viewModel.onPause()
            onCloudTransition(CloudZone.TEMPLE)
        }
    }

    // Keyed on the flag, this fires when isJourneyOpen becomes true. consumeJourneyOpen is called
    // before the launch, and the return comes back through revisitLauncher.
    LaunchedEffect(state.isJourneyOpen) {
        if (!state.isJourneyOpen) return@LaunchedEffect
        viewModel.consumeJourneyOpen()
        val intent = IntentFactory.getPremiumIntent(activity)
            .putExtra(IntentExtras.SOURCE, "journey")
            .putExtra(IntentExtras.DETAIL, "journey")
        AppInstallChecker.launch(revisitLauncher, activity, intent)
    }

    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        // Every user action is a method reference on the view model; what is drawn comes only from
        // state.
        JourneyScreen(
            state = state,
            sounds = viewModel.gameArt,
            actions = JourneyActionsDto(
                onTileSelected = viewModel::onGameTapped,
                onPastTileTapped = viewModel::onCompletedGameTapped,
                onLockedTileTapped = viewModel::onLockedGameTapped,
                onGameInfoConfirm = viewModel::onInfoStartTapped,
                onGameInfoDismiss = viewModel::onInfoClosed,
                onPlay = viewModel::onPlayDockTapped,
                onJumpToCurrent = viewModel::onJumpPillTapped,
                onChapterCompleteDismiss = viewModel::onChapterCompleteContinueTapped,
                onUnlockReveal = viewModel::onAscentFinished,
                onTransitionActive = viewModel::onTransitionActive,
                onTransitionFinished = viewModel::onDescentFinished,
            ),
        )
        // The cover is drawn over JourneyScreen inside the centered Box whenever currentCoverGame
        // is non-null, and transitionEnabled follows isCoverDismissed.
        state.currentCoverGame?.let { coverGame ->
            // A new cover game starts from fresh composition state.
            key(coverGame.id) {
                GameCover(
                    round = coverGame,
                    sounds = viewModel.gameArt,
                    haptics = viewModel.haptics,
                    transitionEnabled = state.isCoverDismissed,
                    onFinished = viewModel::onGameFinished,
                    onLeave = viewModel::requestCoverDismiss,
                )
            }
        }
    }
    // The revisit sheet is composed outside the Box and shows whenever revisitSheet is non-null;
    // dismissal is left to the view model.
    state.revisitSheet?.let { sheetState ->
        RevisitSheet(
            result = sheetState,
            onDismiss = viewModel::onRevisitDismissed,
        )
    }
}
