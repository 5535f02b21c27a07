/*
 * Runs a test as a Compose navigation flow with four destinations: intro, quiz, result stats and
 * an answer practice screen. onCreate reads the game type from the launching intent and chooses
 * the start destination. It then builds a NavHost in which each destination creates its own view
 * model and collects that model's state. The private helpers turn screen callbacks into single
 * view model calls, navigation steps or closing the activity. On the practice screen, sharing
 * builds an intent, launches it for a result and refreshes the practice view model when it
 * returns.
 */
package com.velmerel.view.quiz

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import keys.HostActivity
import com.velmerel.managers.ShareManager
import com.velmerel.managers.ShareState
import com.velmerel.managers.rememberShareState
import com.velmerel.managers.createShareIntent
import quiz.GameType
import quiz.TestInfoNavigation as TestIntroRoute
import quiz.TestAnswersReviewNavigation as TestPracticeRoute
import quiz.TestQuizNavigation as TestQuizRoute
import game.TestResultRoute
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.quiz.ui.ProgressViewModel
import app.quiz.ui.TestInfoScreen
import app.quiz.ui.TestInfoViewModel
import app.quiz.ui.TestStatsScreen
import quiz.review.QuizAnswersReviewScreen as PracticeScreen
import quiz.review.QuizReviewViewModel as PracticeViewModel
import quiz.review.QuizAnswer
import app.qa.RevylQaManager
import app.quiz.screens.QuizScreen
import app.quiz.QuizViewModel
import app.theme.AppTheme
import ui.theme.DeviceTypes
import app.util.IntentExtras
import app.common.util.addSlideComposable as horizontallyAnimationComposable
import app.common.util.addComposable as verticallyAnimationComposable

class TestFlowActivity : HostActivity() {
    /**
     * Only called inside rememberSaveable in setContent, so a recreated activity restores the
     * saved Boolean instead of calling consumeLevelTestResult again.
     */
    private fun isFeatureEnabled(): Boolean { return RevylQaManager.consumeLevelTestResult() }

    /**
     * Forwards the tapped option index to submitAnswer and returns nothing; the isTablet argument
     * does not change which call is made.
     */
    private fun updateSelectedOption(viewModel: QuizViewModel, index: Int, isTablet: Boolean) { viewModel.submitAnswer(index) }

    /**
     * This helper and onPracticeRestart both end in advanceQuestion, so the quiz screen's second
     * callback and the tablet-only onTestAnswered lead to the same view model call.
     */
    private fun clearCurrentAnswer(viewModel: QuizViewModel) { viewModel.advanceQuestion() }

    private fun onPracticeRestart(viewModel: QuizViewModel) { viewModel.advanceQuestion() }

    /**
     * A correct answer is submitted with its quote swapped for quoteSuccessState. Otherwise the answer
     * is passed unchanged.
     */
    private fun submitQuizAnswer(viewModel: PracticeViewModel, quizAnswer: QuizAnswer, isCorrect: Boolean) { viewModel.reportAnswer(if (isCorrect) quizAnswer.copy(quoteState = quizAnswer.quoteSuccessState) else quizAnswer) }

    /**
     * closePracticeScreen, closeFlowScreen and closeActivity all run the same closeScreen call on
     * the activity passed in; they differ only in which screen's close callback uses them.
     */
    private fun closePracticeScreen(activity: TestFlowActivity) { activity.closeScreen(activity) }

    private fun closeFlowScreen(activity: TestFlowActivity) { activity.closeScreen(activity) }

    /**
     * Called from the practice screen's back callback, so it removes the practice entry and shows
     * the result screen again; the Boolean result is ignored.
     */
    private fun popBackStack(nav: NavController) { nav.popBackStack() }

    private fun closeActivity(activity: TestFlowActivity) { activity.closeScreen(activity) }

    /**
     * Picks the quote the same way as submitQuizAnswer but passes only its quote text and a fixed
     * label string to ShareManager; no launcher is used and refresh is not called on this path.
     */
    private fun shareQuoteText(context: Context, quizAnswer: QuizAnswer, isCorrect: Boolean) {
        val quote = if (isCorrect) quizAnswer.quoteSuccessState else quizAnswer.quoteState
        ShareManager.shareQuoteText(context, quote.quote, "Practice Screen %d")
    }

    private fun navigateToNextTest(nav: NavController) {
        // Pushes the quiz route on top of the intro entry without popping it, so going back from
        // the quiz returns to the intro screen.
        nav.navigate(TestQuizRoute)
    }

    private fun handleQuizAnswer(
        scope: CoroutineScope,
        practiceViewModel: PracticeViewModel,
        shareState: ShareState,
        context: Context,
        shareLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
        quizAnswer: QuizAnswer,
        isCorrect: Boolean
    ) {
        // Uses the same quote choice as submitQuizAnswer: quoteSuccessState when the answer was
        // correct, otherwise the answer's own quote.
        val quote = if (isCorrect) quizAnswer.quoteSuccessState else quizAnswer.quoteState
        // If createShareIntent returns null, nothing is launched and refresh is called
        // directly. The view model then gets the same completion call as when the share activity
        // returns.
        scope.launch {
            // Runs inside the coroutine started on the composition's scope, so the intent is built
            // off the click callback and the launcher is used once it is ready.
            val shareIntent = shareState.createShareIntent(context, quote)
            if (shareIntent != null) {
                // The result of this launch is delivered to the launcher's callback registered on
                // the practice destination.
                shareLauncher.launch(shareIntent)
            } else {
                practiceViewModel.refresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setSystemBarsColor(Color.Transparent)
        super.onCreate(savedInstanceState)
        // From API 33 (TIRAMISU) the typed getSerializableExtra overload is used; older versions
        // use the untyped call followed by a safe cast.
        val extra = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra(IntentExtras.EXTRA_GAME_TYPE, GameType::class.java)
        } else {
            intent.getSerializableExtra(IntentExtras.EXTRA_GAME_TYPE) as? GameType
        }
        // When the extra is missing or is not a GameType, the flow falls back to GameType.Test,
        // and this value is captured by the quiz destination's factory below.
        val gameType = extra as? GameType ?: GameType.Test
        setContent {
            val navController = rememberNavController()
            // Example: if the flag is true on first composition, the flow opens TestResultRoute
            // with id qa-level-test-result, and the stats screen's next step then opens the
            // practice route with that same id.
            val showQaResult = rememberSaveable { isFeatureEnabled() }
            // QA runs open the result screen directly
            val startDestination: Any = if (showQaResult) TestResultRoute("qa-level-test-result") else TestIntroRoute
            AppTheme {
                NavHost(navController, startDestination) {
                    composable<TestIntroRoute> {
                        val introViewModel: TestInfoViewModel = viewModel()
                        val introState by introViewModel.uiState.collectAsState()
                        TestInfoScreen(
                            introState,
                            { navigateToNextTest(navController) },
                            { closeFlowScreen(this@TestFlowActivity) }
                        )
                    }
                    composable<TestQuizRoute> {
                        // The factory lambda runs only when no QuizViewModel exists yet for this
                        // back stack entry, so the savedStateHandle and gameType are taken from
                        // that entry when the model is first created.
                        val quizViewModel: QuizViewModel = viewModel { QuizViewModel(it.savedStateHandle, gameType) }
                        val quizState by quizViewModel.getUiState().collectAsState()
                        // Keyed on isFinished, so the effect runs again only when that value
                        // changes. Only true navigates; false leaves the quiz on screen.
                        LaunchedEffect(quizState.isFinished) {
                            if (quizState.isFinished) {
                                // Navigates without popping the quiz, so the quiz entry stays
                                // under the result screen with the finished quiz's id as the
                                // result route's argument.
                                navController.navigate(TestResultRoute(quizState.id))
                            }
                        }
                        // The device type decides whether onTestAnswered is supplied (tablets
                        // only).
                        val isTabletDevice = DeviceTypes.isTablet(ui.theme.AppTheme.style)
                        QuizScreen(
                            quizState,
                            gameType,
                            { index -> updateSelectedOption(quizViewModel, index, isTabletDevice) },
                            { clearCurrentAnswer(quizViewModel) },
                            { closeActivity(this@TestFlowActivity) },
                            onTestAnswered = if (isTabletDevice) {
                                { onPracticeRestart(quizViewModel) }
                            } else {
                                // Phones pass null for onTestAnswered.
                                null
                            }
                        )
                    }
                    verticallyAnimationComposable<TestResultRoute> {
                        // toRoute decodes the result route's arguments from this back stack entry;
                        // the id is only passed on to the practice route, not to
                        // ProgressViewModel.
                        val resultId = it.toRoute<TestResultRoute>().id
                        val resultViewModel: ProgressViewModel = viewModel()
                        val resultState by resultViewModel.uiState.collectAsState()
                        // The first callback opens the practice screen for resultId and the second
                        // closes the whole activity.
                        TestStatsScreen(
                            resultState,
                            { navController.navigate(TestPracticeRoute(resultId)) },
                            { closeActivity(this@TestFlowActivity) }
                        )
                    }
                    horizontallyAnimationComposable<TestPracticeRoute> {
                        val context = LocalContext.current
                        // Both the share launcher's callback and handleQuizAnswer call refresh on
                        // this same instance, scoped to the practice back stack entry.
                        val practiceViewModel: PracticeViewModel = viewModel()
                        val scope = rememberCoroutineScope()
                        val shareState = rememberShareState()
                        // The returned ActivityResult is ignored, so refresh runs on every return
                        // from the share activity, including when the user cancels.
                        val shareLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { _ ->
                            practiceViewModel.refresh()
                        }
                        val practiceState by practiceViewModel.getState.collectAsState()
                        // Callbacks in order: report an answer, share through the launcher, share
                        // quote text directly, go back to the result screen, and close the
                        // activity.
                        PracticeScreen(
                            practiceState,
                            shareState,
                            { quizAnswer, isCorrect -> submitQuizAnswer(practiceViewModel, quizAnswer, isCorrect) },
                            { quizAnswer, isCorrect -> handleQuizAnswer(scope, practiceViewModel, shareState, context, shareLauncher, quizAnswer, isCorrect) },
                            { quizAnswer, isCorrect -> shareQuoteText(context, quizAnswer, isCorrect) },
                            { popBackStack(navController) },
                            { closePracticeScreen(this@TestFlowActivity) }
                        )
                    }
                }
            }
        }
    }
}
