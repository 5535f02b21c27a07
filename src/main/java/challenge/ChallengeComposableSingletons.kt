/*
 * Holds composable lambdas created once as object properties and shared by every caller: an empty
 * content slot, a 48 dp top-bar spacer and a Sprint info screen built from fixed text.
 */
package challenge

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.velmerel.R
import quiz.GameType

internal object ChallengeComposableSingletons {

    /**
     * Draws nothing, for slots that take content but should show none.
     */
    val emptyPlaceholder: @Composable () -> Unit = {}

    // Keeps the title centered by balancing the navigation icon width
    val topBarContent: @Composable RowScope.() -> Unit = {
        Spacer(Modifier.size(48.dp))
    }

    /**
     * Shows three Sprint rules; its start and close callbacks do nothing.
     */
    private val sprintInfoContent: @Composable () -> Unit = {
        ChallengeInfoContent(
            state = ChallengeInfoScreenState(
                gameType = GameType.Sprint,
                title = "Sprint",
                description = "Test your speed and accuracy",
                rules = listOf(
                    ChallengeRule(R.drawable.ic_challenge_speed, "Answer as fast as you can"),
                    ChallengeRule(R.drawable.ic_challenge_timer, "5 seconds per question"),
                    ChallengeRule(R.drawable.ic_challenge_score, "Beat your best score")
                )
            ),
            onStartChallenge = {},
            onClose = {}
        )
    }
}
