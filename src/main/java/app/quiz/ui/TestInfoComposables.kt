/*
 * Holds composable lambdas for the test info screen. It also holds a private lambda that renders
 * TestInfoScreen with sample state and no-op start and close callbacks.
 */
package app.quiz.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R
import quiz.GameType

object TestInfoComposables {
    val contentLambda: @Composable () -> Unit = {}

    /**
     * Nothing visible is drawn; the Spacer only takes up a 48 dp by 48 dp square in the row.
     */
    val topBarLambda: @Composable RowScope.() -> Unit = {
        Spacer(modifier = Modifier.size(48.dp))
    }

    /**
     * These rules differ from TestInfoViewModel.buildRules: rules one and three use the preview
     * icon variants. Here the strings come from stringResource during composition.
     */
    private val previewLambda: @Composable () -> Unit = {
        TestInfoScreen(
            state = TestInfoScreenState(
                gameType = GameType.Test,
                title = stringResource(R.string.exam_title),
                rules = listOf(
                    TestRule(R.drawable.ic_test_rule_first_preview, stringResource(R.string.test_info_rule_1)),
                    TestRule(R.drawable.ic_test_rule_third, stringResource(R.string.test_info_rule_2)),
                    TestRule(R.drawable.ic_test_rule_third_preview, stringResource(R.string.test_info_rule_3))
                )
            ),
            onStartTest = {},
            onClose = {}
        )
    }
}
