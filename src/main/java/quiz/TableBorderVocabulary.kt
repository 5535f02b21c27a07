/*
 * Wraps any content in a 1 dp border drawn in the theme's border colour and card shape, then
 * insets the content inside that border.
 */
package quiz

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

/**
 * A bordered cell of the vocabulary tables (scores, rules), its content inset by contentPadding.
 */
@Composable
fun TableBorderVocabulary(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    content: @Composable () -> Unit,
) {
    // The border comes before the padding in the chain, so the line hugs the outer edge and
    // contentPadding (16 dp on every side by default) sits inside it.
    Box(
        modifier = modifier
            .border(1.dp, AppTheme.colors.border, AppTheme.shapes.card)
            .padding(contentPadding),
    ) {
        content()
    }
}
