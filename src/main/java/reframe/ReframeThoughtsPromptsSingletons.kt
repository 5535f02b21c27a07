/*
 * Holds composable lambdas as object properties: one draws a small prompts icon, and the other
 * fills a column with two sample prompt rows, one with a date and one without, whose tap and copy
 * callbacks do nothing.
 */
package reframe

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables

object ReframeThoughtsPromptsSingletons {
    /**
     * The icon has no content description, so accessibility services treat it as decorative.
     */
    val promptsLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(AppDrawables.promptsIcon),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = Color.h(),
        )
    }

    val previewLambda: @Composable (ColumnScope.() -> Unit) = {
        promptTableRow(
            item = "Here is your prompt",
            onCopyIconTap = { },
            onClickRoot = {},
        )
        promptTableRow(
            item = "Here is your prompt",
            dateText = "Feb 2",
            onCopyIconTap = { },
            onClickRoot = {},
        )
    }
}
