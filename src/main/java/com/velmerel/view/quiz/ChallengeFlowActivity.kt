/*
 * Runs one challenge game as a Compose navigation flow: an info screen, the quiz, the stats, a
 * review of the answers and, after a first quiz, a practice reminder with a screen to edit its
 * time and sound. The game type is read once from the launching intent and handed to the view
 * models that take it. Control moves forward through navigate calls made from screen callbacks or,
 * on the quiz, from a finishQuiz flag in its state, and the quiz id travels in the stats and
 * review routes. Results come back two ways: activity results from the collection editor and the
 * sound picker, and an edited routine written into the previous entry's saved state under "data".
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
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import app.base.BaseActivity
import com.velmerel.view.quiz.ChallengeQuizScreen
import challenge.ChallengeInfoContent as ChallengeScreen
import challenge.ChallengeViewModel
import challenge.QuizViewModel
import app.quotes.CollectionQuoteManager
import app.quotes.QuoteResult as CollectionResult
import com.velmerel.managers.ShareManager
import com.velmerel.managers.SnackbarItem as SnackbarMessage
import com.velmerel.managers.rememberMutableSnackbarHostState
import com.velmerel.view.menu.more.collections.EditQuoteCollectionsActivity
import com.velmerel.view.menu.more.reminders.SoundsRemindersActivity
import kotlinx.coroutines.launch
import quiz.ChallengeAnswersReviewNavigation
import quiz.ChallengeInfoNavigation
import quiz.ChallengeQuizNavigation
import quiz.ChallengeStatsNavigation
import quiz.GameType
import quiz.PracticeReminderNavigation
import quiz.RoutineTimeNavigation
import quiz.gameTypeNavType
import reminder.PracticeReminderConfigScreen
import reminder.PracticeReminderScreen
import reminder.PracticeReminderViewModel
import reminder.RoutineTimeViewModel
import quiz.review.QuizAnswersReviewScreen
import quiz.review.QuizReviewViewModel
import app.reminders.models.RoutineDataModel
import app.reminders.models.routineNavType as routineDataNavType
import androidx.compose.ui.graphics.Color
import quiz2.ChallengeStatsScreen
import quiz2.QuizViewModel as ChallengeStatsViewModel
import app.theme.AppTheme
import app.common.util.IntentKeys
import app.common.util.DateUtils.formatDate
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import app.util.AppInstallChecker.launch as launchActivity
import app.util.AppInstallChecker.launch as launchActivityAnimated
import app.common.util.fromMillis as toDate
import app.common.util.addComposable as verticallyAnimationComposable
import kotlin.reflect.typeOf

/**
 * Keeps no fields of its own; flow state lives in the view models and the navigation back stack,
 * and every close callback ends the flow through closeScreen with this activity.
 */
class ChallengeFlowActivity : BaseActivity() {

    /**
     * Left empty so that the base class's system bar padding is not applied; the screen draws
     * behind a transparent status bar set in onCreate instead.
     */
    override fun applyWindowInsets() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so that the bar colour is in place before the base setup
        // runs.
        setStatusBarColor(Color.Transparent)
        super.onCreate(savedInstanceState)

        // From API 33 the typed overload is used; below it the untyped extra is cast with as?, so
        // an extra of another type gives null just like a missing one, and both cases fall back to
        // GameType.Sprint.
        val gameType = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(IntentKeys.EXTRA_GAME_TYPE, GameType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra(IntentKeys.EXTRA_GAME_TYPE) as? GameType
        }) ?: GameType.Sprint

        setContent {
            // Remembered so the same controller and back stack survive recomposition of the
            // content.
            val navController = rememberNavController()

            AppTheme {
                // The info screen is the start destination, and its route carries the game type
                // read above.
                NavHost(
                    navController = navController,
                    startDestination = ChallengeInfoNavigation(gameType)
                ) {
                    // GameType is not a type the navigation library can carry in a route by
                    // itself, so the typeMap supplies gameTypeNavType to encode and decode it.
                    composable<ChallengeInfoNavigation>(
                        typeMap = mapOf(typeOf<GameType>() to gameTypeNavType)
                    ) {
                        // The factory lambda runs only when this back stack entry has no
                        // ChallengeViewModel yet, so the entry's saved state and the game type are
                        // bound at first creation.
                        val vm = viewModel { ChallengeViewModel(it.savedStateHandle, gameType) }
                        val state by vm.uiState.collectAsState()

                        // Starting the challenge pushes the quiz on top of the info screen, so
                        // back from the quiz returns here.
                        ChallengeScreen(
                            state,
                            { navController.navigate(ChallengeQuizNavigation) },
                            { closeScreen(this@ChallengeFlowActivity) },
                        )
                    }

                    composable<ChallengeQuizNavigation> {
                        val vm = viewModel { QuizViewModel(it.savedStateHandle, gameType) }
                        val state by vm.uiState.collectAsState()

                        // Keyed on finishQuiz, so the effect reruns only when the flag changes and
                        // navigates only when it is true; a change from false to true pushes the
                        // stats route once with the quiz id held in state at that moment.
                        LaunchedEffect(state.finishQuiz) {
                            if (state.finishQuiz) {
                                navController.navigate(ChallengeStatsNavigation(state.id))
                            }
                        }

                        ChallengeQuizScreen(
                            state,
                            { index -> vm.submitAnswer(index) },
                            { vm.completePerfectionRound() },
                            { closeScreen(this@ChallengeFlowActivity) },
                        )
                    }

                    verticallyAnimationComposable<ChallengeStatsNavigation> {
                        // Inside the viewModel initializer the receiver is CreationExtras, so
                        // createSavedStateHandle builds the handle from the extras this entry
                        // supplies instead of taking the entry's savedStateHandle as the earlier
                        // screens do.
                        val vm = viewModel { ChallengeStatsViewModel(createSavedStateHandle(), gameType) }
                        val state by vm.state.collectAsState()
                        // The quiz id is decoded from this entry's route and captured by the
                        // review callback below.
                        val quizId = it.toRoute<ChallengeStatsNavigation>().id

                        ChallengeStatsScreen(
                            state,
                            gameType,
                            { navController.navigate(ChallengeAnswersReviewNavigation(quizId)) },
                            { closeScreen(this@ChallengeFlowActivity) },
                        )
                    }

                    horizontallyAnimationComposable<ChallengeAnswersReviewNavigation> {
                        val context = LocalContext.current
                        // Created with the default factory, so unlike the earlier screens it is
                        // given no game type.
                        val vm: QuizReviewViewModel = viewModel()
                        val scope = rememberCoroutineScope()
                        val snackbarController = rememberMutableSnackbarHostState()
                        // The result is ignored: any return from an activity launched through this
                        // launcher, OK or cancelled, calls refresh so the review reloads after the
                        // collection editor closes.
                        val launcher = rememberLauncherForActivityResult(
                            ActivityResultContracts.StartActivityForResult()
                        ) { _ ->
                            vm.refresh()
                        }
                        val state by vm.getState.collectAsState()

                        QuizAnswersReviewScreen(
                            state,
                            snackbarController,
                            { quizAnswer, isCorrect ->
                                if (isCorrect) {
                                    // For a correct answer the correct quote is copied in as the
                                    // selected one, so reportAnswer acts on the quote the user
                                    // got right.
                                    vm.reportAnswer(quizAnswer.copy(quoteState = quizAnswer.quoteSuccessState))
                                } else {
                                    vm.reportAnswer(quizAnswer)
                                }
                            },
                            { quizAnswer, isCorrect ->
                                val item = if (isCorrect) quizAnswer.quoteSuccessState else quizAnswer.quoteState
                                // The coroutine belongs to this destination's composition, so
                                // leaving the screen cancels a save that is still running.
                                scope.launch {
                                    // Added shows a snackbar whose action opens the collection
                                    // editor. MultipleCollections and NoCollections open the editor
                                    // straight away. SingleCollection (removed) only updates the saved flag.
                                    when (val result = CollectionQuoteManager().saveQuote(item.quote)) {
                                        is CollectionResult.Added -> {
                                            // Marks the quote, by id, as saved in the review
                                            // state; the editor only opens if the user taps the
                                            // snackbar action.
                                            vm.setQuoteSuccess(item.quote.id, true)
                                            snackbarController.showSnackbar(
                                                SnackbarMessage.CollectionItem(
                                                    result.collection.title(context),
                                                    {
                                                        // Built inside the action so the intent is created
                                                        // only on tap, and launched through launcher so
                                                        // refresh runs when the editor returns.
                                                        val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                                                            .putExtra("quote", item.quote)
                                                        launchActivity(launcher, context, intent)
                                                    }
                                                )
                                            )
                                        }

                                        is CollectionResult.SingleCollection -> {
                                            vm.setQuoteSuccess(item.quote.id, false)
                                        }

                                        is CollectionResult.MultipleCollections -> {
                                            // Opens the editor at once with the quote under the
                                            // "quote" key, through the same launcher so the review
                                            // refreshes afterwards.
                                            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                                                .putExtra("quote", item.quote)
                                            launchActivity(launcher, context, intent)
                                        }

                                        is CollectionResult.NoCollections -> {
                                            // Same intent and launch as the multiple collections
                                            // branch.
                                            val intent = Intent(context, EditQuoteCollectionsActivity::class.java)
                                                .putExtra("quote", item.quote)
                                            launchActivity(launcher, context, intent)
                                        }
                                    }
                                }
                            },
                            { quizAnswer, isCorrect ->
                                val item = if (isCorrect) quizAnswer.quoteSuccessState else quizAnswer.quoteState
                                // Shares the quote chosen by the same correctness rule as saving,
                                // with the fixed "Practice Screen %d" label passed to
                                // ShareManager.
                                ShareManager.shareQuoteText(context, item.quote, "Practice Screen %d")
                            },
                            { navController.navigateUp() },
                            {
                                // state is read at click time, so the latest isFirstQuiz
                                // decides between the reminder screen and closing.
                                if (state.isFirstQuiz) {
                                    // Pushed on top of the review, so back from the reminder
                                    // returns to the review.
                                    navController.navigate(PracticeReminderNavigation)
                                } else {
                                    closeScreen(this@ChallengeFlowActivity)
                                }
                            },
                        )
                    }

                    horizontallyAnimationComposable<PracticeReminderNavigation> {
                        val vm: PracticeReminderViewModel = viewModel()

                        // Pick up the routine handed back by the time screen
                        LaunchedEffect(it.savedStateHandle.get<RoutineDataModel>("data")) {
                            val data = it.savedStateHandle.get<RoutineDataModel>("data")
                            if (data != null) {
                                vm.updateRoutine(data)
                            }
                        }

                        // Editing the time puts the current routine into the route, so the time
                        // screen starts from the values shown here.
                        PracticeReminderScreen(
                            vm.routine,
                            { vm.confirmReminder() },
                            { navController.navigate(RoutineTimeNavigation(vm.routine)) },
                            { closeScreen(this@ChallengeFlowActivity) },
                        )
                    }

                    // The routine travels in the route, so like GameType it needs its own NavType
                    // in the typeMap.
                    horizontallyAnimationComposable<RoutineTimeNavigation>(
                        typeMap = mapOf(typeOf<RoutineDataModel>() to routineDataNavType)
                    ) {
                        // Created with the default factory.
                        val vm: RoutineTimeViewModel = viewModel()
                        val launcher = rememberLauncherForActivityResult(
                            ActivityResultContracts.StartActivityForResult()
                        ) {
                            // On cancel the sound is kept; on an OK result without a "selected"
                            // extra, the sound is set to null.
                            if (it.resultCode == RESULT_OK) {
                                vm.setSound(it.data?.getStringExtra("selected"))
                            }
                        }

                        // A picked time in milliseconds becomes a date and is stored as a 24-hour
                        // "HH:mm" string, e.g. 7:05 in the evening gives "19:05".
                        PracticeReminderConfigScreen(
                            vm.routine,
                            { millis -> vm.setTime(formatDate(toDate(millis), "HH:mm")) },
                            {
                                // The current sound goes out under the same "selected" key that
                                // the launcher reads the answer from.
                                val intent = Intent(this@ChallengeFlowActivity, SoundsRemindersActivity::class.java)
                                intent.putExtra("selected", vm.routine.sound)
                                launchActivityAnimated(launcher, this@ChallengeFlowActivity, intent)
                            },
                            {
                                // Popping first makes the reminder screen the current entry, so
                                // the routine lands in its handle; writing before the pop would
                                // put it in this entry's own handle, which the pop then discards.
                                navController.popBackStack()
                                // Hand the edited routine back to the screen below
                                navController.currentBackStackEntry?.savedStateHandle?.set("data", vm.routine)
                            },
                        )
                    }
                }
            }
        }
    }
}
