/*
 * Runs one quiz session inside a single activity, whose Compose navigation graph goes from the
 * quiz to its results, then to a reminder prompt, then to reminder setup and editing. onCreate
 * reads the launch extras once and captures them in the destination lambdas, so every screen works
 * from the same game type, quote, quiz ids and category. A widget launch first saves the widget's
 * quiz to the QuizStore and starts the graph at the follow-up prompt instead of the quiz. Data
 * moves forward through typed route arguments and back through the previous entry's
 * savedStateHandle under the "data" key.
 */
package com.velmerel.view.quiz

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.graphics.Color
import androidx.core.content.IntentCompat
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import keys.HostActivity
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.PremiumActivityLauncher
import com.velmerel.managers.addQuote
import com.velmerel.model.UserQuote
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import com.velmerel.view.quotes.QuotesHomeActivity
import com.velmerel.view.widget.quiz.QuizWidgetMapper
import app.quiz.screens.QuizScreen
import app.quiz.QuizViewModel
import java.io.Serializable
import kotlin.reflect.typeOf
import prompt.ReminderPromptScreen
import quiz.QuizAnswersReviewNavigation as FollowUpRoute
import quiz.GameType
import app.quiz.toon.GameTypeCatalog
import quiz.QuizStore
import quiz.QuizNavigation as QuizRoute
import quiz.RoutineTimeNavigation as ReminderEditRoute
import quiz.PracticeReminderNavigation as ReminderSetupRoute
import quiz.QuizStatsNavigation as ResultsRoute
import reminder.PracticeReminderConfigScreen as ReminderEditScreen
import reminder.RoutineTimeViewModel as ReminderEditViewModel
import reminder.PracticeReminderScreen as ReminderSetupScreen
import reminder.PracticeReminderViewModel as ReminderSetupViewModel
import quiz2.ChallengeStatsScreen as ResultsScreen
import quiz2.QuizViewModel as ResultsViewModel
import app.reminders.models.RoutineDataModel as ReminderConfig
import app.reminders.models.routineNavType as reminderConfigNavType
import app.theme.AppTheme
import app.util.IntentExtras
import app.common.util.DateUtils.formatDate
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import app.util.AppInstallChecker.launch as launchForResult
import app.common.util.fromMillis
import app.common.util.addComposable as verticallyAnimationComposable

class QuizFlowActivity : HostActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarColor(Color.Transparent)
        super.onCreate(savedInstanceState)
        val gameTypeKey = IntentExtras.EXTRA_GAME_TYPE
        // On API 33 and later the typed overload is used; older versions use the untyped call with
        // a safe cast, so a value of another type becomes null instead of throwing.
        val serializableExtra: Serializable? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(gameTypeKey, GameType::class.java)
        } else {
            intent.getSerializableExtra(gameTypeKey) as? GameType
        }
        // The game type may also arrive as the enum's name.
        val requestedGameType = serializableExtra as? GameType
            ?: intent.getStringExtra(IntentExtras.EXTRA_GAME_TYPE)?.let { name ->
                runCatching { GameType.valueOf(name) }.getOrNull()
            }
            ?: GameType.GuessTheWord
        // requestedGameType is never null here. An unknown name makes valueOf throw, runCatching
        // turns that into null, and the chain falls back to GuessTheWord, so an extra of "Foo"
        // resolves as GuessTheWord.
        val gameType = GameTypeCatalog.resolveGameType(requestedGameType)
        // The quote may be null. The close and save handlers below check for that before calling
        // addQuote.
        val quote = IntentCompat.getParcelableExtra(intent, IntentExtras.EXTRA_NOTIFICATION_MESSAGE, UserQuote::class.java)
        // Null when the extra is absent. It is passed unchanged into the QuizViewModel.
        val quizIds = intent.getStringArrayListExtra(IntentExtras.EXTRA_QUIZ_IDS)
        val reviewedImageId = intent.getStringExtra(IntentExtras.EXTRA_REVIEWED_IMAGE_ID)
        val categoryId = intent.getStringExtra(IntentExtras.EXTRA_CATEGORY_ID)

        // The -1 default marks a missing extra, and takeIf turns it into null, so a widget id of
        // exactly -1 is treated as no widget.
        val widgetId = intent.getIntExtra("com.velmerel.widget.extra.WIDGET_QUIZ_ID", -1).takeIf { it != -1 }
        // Non-null only when a widget id was given and the mapper found a quiz for it. Otherwise
        // the graph starts at the quiz.
        val startQuizId = if (widgetId != null) {
            val widgetQuiz = QuizWidgetMapper.loadQuiz(widgetId)
            // The quiz is saved before setContent runs. If no provider is registered for
            // QuizStore, the null value fails the non-null cast and throws.
            if (widgetQuiz != null) {
                (ServiceLocator.getProviders()[QuizStore::class]?.value as QuizStore).saveQuiz(widgetQuiz)
            }
            widgetQuiz?.id
        } else {
            null
        }

        setContent {
            // Remembered, so recompositions keep the same controller and back stack.
            val navController = rememberNavController()
            // Widget launches start on the follow-up screen of the widget's quiz.
            val startDestination: Any = if (startQuizId != null) FollowUpRoute(startQuizId) else QuizRoute
            AppTheme {
                NavHost(navController, startDestination) {

                    composable<QuizRoute> { entry ->
                        val quizViewModel = viewModel<QuizViewModel> {
                            // The factory runs only when this back stack entry has no
                            // QuizViewModel yet. Later recompositions reuse the existing instance,
                            // with its state kept in the entry's savedStateHandle.
                            QuizViewModel(entry.savedStateHandle, gameType, quote, quizIds, categoryId)
                        }
                        val state by quizViewModel.getUiState().collectAsState()
                        val paywallLauncher = rememberLauncherForActivityResult(
                            ActivityResultContracts.StartActivityForResult()
                        ) {
                            // Runs whatever result code the paywall returns. The flag is cleared
                            // first, so the effect below can fire again if the retry sets it once
                            // more.
                            quizViewModel.clearTransientState()
                            quizViewModel.retryIfPremium()
                        }
                        // Keyed on isFinished, so it reruns only when that value changes.
                        // Navigation to the results, with this session's id, happens only when it
                        // becomes true.
                        LaunchedEffect(state.isFinished) {
                            if (state.isFinished) {
                                navController.navigate(ResultsRoute(state.id))
                            }
                        }
                        // The paywall opens only when showPaywallForKeepPracticing is true; when it
                        // closes the flag is cleared and a premium user keeps practicing.
                        LaunchedEffect(state.showPaywallForKeepPracticing) {
                            if (state.showPaywallForKeepPracticing) {
                                launchForResult(
                                    paywallLauncher,
                                    this@QuizFlowActivity,
                                    PremiumActivityLauncher.getPremiumIntent(this@QuizFlowActivity),
                                )
                            }
                        }
                        QuizScreen(
                            state = state,
                            onAnswerClick = { index -> quizViewModel.submitAnswer(index) },
                            onNextQuestion = { quizViewModel.advanceQuestion() },
                            onClose = {
                                if (quizViewModel.isReminderGame() && !state.isQuoteSaved && quote != null) {
                                    // On close, the quote is saved only in a reminder game, only
                                    // if it has not been saved yet and only if one was passed in.
                                    addQuote(quote)
                                }
                                closeScreen()
                            },
                            onResultSecondaryAction = if (quizViewModel.isReminderGame()) {
                                { quizViewModel.onReminderFinished() }
                            } else {
                                // Non-reminder games pass null, so QuizScreen gets no secondary
                                // result action.
                                null
                            },
                            onResultPrimaryAction = if (quizViewModel.isReminderGame()) {
                                {
                                    // The view model is told about the save before the quote is
                                    // stored and the screen closes.
                                    quizViewModel.onSaveQuote()
                                    if (quote != null) {
                                        addQuote(quote)
                                    }
                                    closeScreen()
                                }
                            } else {
                                null
                            },
                        )
                    }

                    verticallyAnimationComposable<ResultsRoute> { entry ->
                        val resultsViewModel = viewModel<ResultsViewModel> {
                            // createSavedStateHandle builds the handle from the view model's
                            // creation extras, so it carries this entry's route arguments.
                            ResultsViewModel(createSavedStateHandle(), gameType)
                        }
                        val state by resultsViewModel.state.collectAsState()
                        // The id is read from the route itself, not from the results state, so the
                        // follow-up screen gets the quiz that was navigated to.
                        val quizId = entry.toRoute<ResultsRoute>().id
                        ResultsScreen(
                            state,
                            gameType,
                            { navController.navigate(FollowUpRoute(quizId)) },
                            { closeScreen() },
                        )
                    }

                    horizontallyAnimationComposable<FollowUpRoute> {
                        ReminderPromptScreen(
                            {
                                // popBackStack returns false when nothing is left to pop, as on a
                                // widget launch where this is the start destination. In that case
                                // the quotes home is opened instead.
                                if (!navController.popBackStack()) {
                                    openQuotesHome()
                                }
                            },
                            { accepted ->
                                if (accepted) {
                                    // Accepting goes to reminder setup. Declining opens the quotes
                                    // home when this activity is the root of its task, and
                                    // otherwise just closes.
                                    navController.navigate(ReminderSetupRoute)
                                } else if (isTaskRoot) {
                                    openQuotesHome()
                                } else {
                                    closeScreen()
                                }
                            },
                        )
                    }

                    horizontallyAnimationComposable<ReminderSetupRoute> { entry ->
                        val setupViewModel = viewModel<ReminderSetupViewModel>()
                        // Filled by the edit screen when it navigates up. The is-check below
                        // ignores values of any other type and ignores the absent case.
                        val returnedConfig = entry.savedStateHandle.get<Any>("data")
                        // Keyed on the returned value, so each new config from the edit screen is
                        // applied once and not on every recomposition.
                        LaunchedEffect(returnedConfig) {
                            if (returnedConfig is ReminderConfig) {
                                setupViewModel.updateRoutine(returnedConfig)
                            }
                        }
                        // The edit callback passes the current routine as a route argument, so the
                        // edit screen opens with the values shown here.
                        ReminderSetupScreen(
                            setupViewModel.routine,
                            { setupViewModel.confirmReminder() },
                            { navController.navigate(ReminderEditRoute(setupViewModel.routine)) },
                            { closeScreen() },
                        )
                    }

                    // Routes that carry a custom type need a NavType for it. Without this map the
                    // ReminderConfig argument could not be put into or read back from the route.
                    horizontallyAnimationComposable<ReminderEditRoute>(
                        typeMap = mapOf(typeOf<ReminderConfig>() to reminderConfigNavType),
                    ) {
                        val editViewModel = viewModel<ReminderEditViewModel>()
                        // If the picker returns no data, setSound receives null.
                        val soundLauncher = rememberLauncherForActivityResult(
                            ActivityResultContracts.StartActivityForResult()
                        ) { result ->
                            editViewModel.setSound(result.data?.getStringExtra("selected"))
                        }
                        ReminderEditScreen(
                            editViewModel.routine,
                            { time -> editViewModel.setTime(formatDate(fromMillis(time), "HH:mm")) },
                            {
                                // The current sound goes out under "selected", and the picker's
                                // result is read back under the same key.
                                val intent = Intent(this@QuizFlowActivity, SoundsRemindersActivity::class.java)
                                intent.putExtra("selected", editViewModel.routine.sound)
                                launchForResult(soundLauncher, this@QuizFlowActivity, intent)
                            },
                            {
                                // Hands the edited config back to the previous destination.
                                navController.navigateUp()
                                // This runs after navigateUp, so currentBackStackEntry is already
                                // the setup entry. Setting it before would write into this edit
                                // entry's own handle, which the setup screen never reads.
                                navController.currentBackStackEntry?.savedStateHandle?.set("data", editViewModel.routine)
                            },
                        )
                    }

                }
            }
        }
    }

    private fun openQuotesHome() {
        startActivity(Intent(this, QuotesHomeActivity::class.java).apply {
            // If QuotesHomeActivity is already in the task, the activities above it are cleared
            // and that instance gets the intent through onNewIntent instead of being recreated.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        })
        closeScreen()
    }

    // Intentionally empty.
    override fun applyWindowInsets() {}

}
