/*
 * Shows the word's etymology as body text in the onSurface color. A null etymology still emits a
 * Text, with no characters, rather than being skipped.
 */
package app.view.components

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.content.WordInformation
import app.theme.AppTheme

class WordInformationText(
    private val wordInformation: WordInformation
) {
    @Composable
    fun render() {
        Text(
            text = wordInformation.etymology.orEmpty(),
            color = AppTheme.colorScheme.onSurface,
            style = AppTheme.typography.bodyLarge
        )
    }
}
