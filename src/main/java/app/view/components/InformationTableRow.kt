/*
 * A column of a secondary-coloured label, then whatever the caller composes, 4 dp below it.
 */
package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A row of a word's information card: its title over the content given. */
@Composable
fun vocabularyWordInformationTableRow(
    modifier: Modifier = Modifier,
    title: String,
    content: @Composable () -> Unit
) {
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(text = title, color = AppTheme.colors.textSecondary, style = AppTheme.typography.label)
        // content runs inside the Column, so several composables it emits stack vertically with
        // the same 4 dp spacing.
        content()
    }
}
