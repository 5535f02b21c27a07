package com.velmerel.view.quiz

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quiz.screens.QuizPage
import app.theme.AppTheme
import app.ui.tables.QuitQuizDialog
import challenge.ChallengeScreenState
import com.velmerel.view.components.CloseNavigationIcon

/**
 * A challenge's questions one at a time, under a bar with the score, the lives left (Rush and
 * Perfection) and the seconds left (Sprint and Rush). Closing, by the close button or back, asks
 * first through the quit dialog.
 */
@Composable
fun ChallengeQuizScreen(
    state: ChallengeScreenState,
    onAnswerClick: (Int) -> Unit,
    onNext: () -> Unit,
    onClose: () -> Unit,
) {
    val showDialog = remember { mutableStateOf(false) }
    if (showDialog.value) {
        QuitQuizDialog(
            onConfirm = {
                onClose()
                showDialog.value = false
            },
            onDismiss = { showDialog.value = false },
            isTest = false,
        )
    }

    Scaffold(
        topBar = {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                CloseNavigationIcon { showDialog.value = true }
                Text(text = "${state.score}", color = AppTheme.colorScheme.textPrimary, style = AppTheme.typography.titleLarge)
                // -1 marks a challenge without lives or without a clock.
                if (state.lives >= 0) {
                    Text(text = "♥ ${state.lives}", color = AppTheme.colorScheme.textPrimary, style = AppTheme.typography.titleLarge)
                }
                if (state.timeRemaining >= 0f) {
                    Text(text = "${state.timeRemaining.toInt()}s", color = AppTheme.colorScheme.textPrimary, style = AppTheme.typography.titleLarge)
                }
            }
        },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        // A new question slides in from the right while the answered one leaves to the left.
        AnimatedContent(
            targetState = state.currentIndex,
            modifier = Modifier.padding(padding),
            transitionSpec = { (slideInHorizontally { it } + fadeIn()) togetherWith (slideOutHorizontally { -it } + fadeOut()) },
            label = "challenge_page",
        ) { index ->
            // An index with no page, such as -1 before the quiz is loaded, draws nothing.
            state.pages.getOrNull(index)?.let { page ->
                QuizPage(
                    quizPage = page,
                    gameType = state.currentGameType,
                    isLastPage = state.pages.lastIndex == index,
                    screenGameType = state.gameType,
                    onAnswerClick = onAnswerClick,
                    onNext = { onNext() },
                )
            }
        }
    }

    BackHandler { showDialog.value = true }
}
