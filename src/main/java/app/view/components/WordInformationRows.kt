/*
 * Displays a word's synonyms and example sentences as spaced text lines. Examples are built as
 * annotated strings, with every case-insensitive occurrence of the word set in bold.
 */
package app.view.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A word's synonyms, one bulleted line each. */
@Composable
fun Synonyms(synonyms: List<String>) {
    // Each synonym is its own Text, prefixed with a bullet character.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        synonyms.forEach { synonym ->
            Text(
                text = "\u2022 $synonym",
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.bodyLarge
            )
        }
    }
}

/** Example sentences of a word, one a line, with each use of the word in bold. */
@Composable
fun ExamplesWordRow(examples: List<String>, word: String) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        examples.forEach { example ->
            Text(
                text = buildAnnotatedString {
                    // Scans the example left to right, copying the plain text between matches and
                    // bolding each match. For example, "Run, run fast" with "run" gives bold
                    // "Run", then ", ", then bold "run", then " fast". An empty word skips the
                    // search, since indexOf("") would keep matching at start without advancing.
                    // The bold text is taken from the example, so its original case is kept.
                    var start = 0
                    while (start < example.length) {
                        val at = if (word.isEmpty()) -1 else example.indexOf(word, start, ignoreCase = true)
                        if (at < 0) {
                            append(example.substring(start))
                            break
                        }
                        append(example.substring(start, at))
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(example.substring(at, at + word.length))
                        }
                        start = at + word.length
                    }
                },
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.bodyLarge
            )
        }
    }
}
