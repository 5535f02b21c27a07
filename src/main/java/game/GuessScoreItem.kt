/*
 * Draws a guess-the-word score as a centred fraction with a caption below it.
 */
package game

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import ui.theme.AppTheme

/** A guess-the-word score: the words found of those guessed, over its label. */
@Composable
fun GuessScoreItem(total: Int, correct: Int, label: String, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        // Correct comes first, so 4 found out of 6 shows "4/6"; nothing checks that correct does
        // not exceed total.
        Text("$correct/$total", color = AppTheme.colors.textPrimary, style = AppTheme.typography.title)
        Text(label, color = AppTheme.colors.textPrimary, style = AppTheme.typography.caption)
    }
}
