/*
 * Animates the move between quiz pages and turns each page index into a quizPage call.
 * drawQuizContent reads state.current and uses it as the target of AnimatedContent. For each index
 * it builds a QuizAnimatedContent, which looks the page up in state.pages and wires the callbacks.
 * Next taps go through onNextTapped, which logs an analytics event and then calls the caller's
 * onNext.
 */
package app.quiz

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.velmerel.managers.AnalyticsManager2
import quiz.GameType

internal class QuizVisibilityContent(
    private val state: QuizScreenState,
    private val padding: PaddingValues,
    private val gameType: GameType?,
    private val onAnswerClick: (Int) -> Unit,
    private val onNext: () -> Unit,
    private val onBack: (() -> Unit)?,
    private val onSkip: (() -> Unit)?,
    private val hasDialogActions: Boolean,
) {

    @Composable
    fun drawQuizContent() {
        // The current index is the animation key, so a change to state.current is what starts a
        // page transition.
        val current = state.current
        AnimatedContent(
            targetState = current,
            modifier = Modifier.padding(padding),
            transitionSpec = { contentTransform(this) },
            label = "quiz_page",
        ) { targetCount ->
            QuizAnimatedContent(state, gameType, onAnswerClick, onNext, onBack, onSkip, hasDialogActions)
                .drawAnimatedContent(targetCount)
        }
    }

    /**
     * A new page slides in from a full width to the right while the old one slides out a full
     * width to the left, and both fade. On a 400 px wide area the new page starts at x = 400 and
     * the old one ends at x = -400.
     */
    fun contentTransform(scope: AnimatedContentTransitionScope<Int>): ContentTransform = with(scope) {
        (slideInHorizontally { it } + fadeIn()) togetherWith (slideOutHorizontally { -it } + fadeOut())
    }

    private class QuizAnimatedContent(
        private val state: QuizScreenState,
        private val gameType: GameType?,
        private val onAnswerClick: (Int) -> Unit,
        private val onNext: () -> Unit,
        private val onBack: (() -> Unit)?,
        private val onSkip: (() -> Unit)?,
        private val hasDialogActions: Boolean,
    ) {
        /**
         * The event name uses a one-based page number, so with current = 0 the event reads
         * "Practice Screen 1". The last-page flag picks the result event instead. Either way
         * onNext runs after the logging.
         */
        private fun onNextTapped(
            state: QuizScreenState,
            onNext: () -> Unit,
            isLast: Boolean
        ) {
            if (isLast) {
                AnalyticsManager2.trackEvent("Practice Screen Result - Next Button Tapped")
            } else {
                val source =
                    String.format("Practice Screen %d - Next Button Tapped", state.current + 1)
                AnalyticsManager2.trackEvent(source)
            }
            onNext()
        }

        @Composable
        fun drawAnimatedContent(index: Int) {
            // An index outside state.pages, such as -1 or one past the end, draws nothing. The
            // back and skip actions reach the page only when hasDialogActions is true.
            state.pages.getOrNull(index)?.let { page ->
                quizPage(
                    page = page,
                    gameType = state.currentGameType,
                    isCorrectFlag = state.pages.lastIndex == index,
                    showReview = state.isKeepPracticingMode,
                    selectedGameType = gameType,
                    onAnswerClick = { optionIndex -> onAnswerClick(optionIndex) },
                    onNext = { isLast -> onNextTapped(state, onNext, isLast) },
                    onSoundButton = if (onBack != null && hasDialogActions) onBack else null,
                    onOtherAction = if (onSkip != null && hasDialogActions) onSkip else null,
                )
            }
        }
    }
}
