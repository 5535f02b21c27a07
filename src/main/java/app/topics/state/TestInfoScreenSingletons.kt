/*
 * Keeps fixed composable lambdas for a test info screen: a 48 dp box for a top bar row, an empty
 * content block, and a private block that builds a TestInfoData value and passes it to
 * testInfoScreen. That value has GameType.Test, a title and three icon-and-text InfoItems, all
 * with text from stringResource, so it is built during composition.
 */
package app.topics.state

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import quiz.GameType
import app.res.DrawableResources
import app.res.StringIds

internal object TestInfoScreenSingletons {
    val topBarLambda: @Composable RowScope.() -> Unit = { renderTopBarSpacer() }
    val emptyContentLambda: @Composable () -> Unit = { renderEmptyContent() }
    private val testInfoContentLambda: @Composable () -> Unit = { renderTestInfo() }

    @Composable
    private fun RowScope.renderTopBarSpacer() {
        // An empty box with no background takes up a fixed 48 by 48 dp slot in the row but draws
        // nothing.
        Box(modifier = Modifier.size(48.dp))
    }

    @Composable
    private fun renderEmptyContent() {
        // Empty content lambda - no UI to render
    }

    @Composable
    private fun renderTestInfo() {
        // The data is built inside the composable because stringResource can only be called during
        // composition, so it is rebuilt on each recomposition rather than kept as a field.
        val testInfoData = TestInfoData(
            type = GameType.Test,
            title = stringResource(StringIds.testInfoTitle),
            items = listOf(
                InfoItem(
                    iconResId = DrawableResources.drawableLowerI4,
                    text = stringResource(StringIds.testInfoItemOne)
                ),
                InfoItem(
                    iconResId = DrawableResources.drawableLowerE4,
                    text = stringResource(StringIds.testInfoItemTwo)
                ),
                InfoItem(
                    iconResId = DrawableResources.drawableLowerF4,
                    text = stringResource(StringIds.testInfoItemThree)
                )
            )
        )

        testInfoScreen(
            data = testInfoData,
            onStartClick = {},
            onDismissClick = {}
        )
    }
}
