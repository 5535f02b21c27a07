/*
 * Draws the quiz's top-bar progress bar from the shared screen state's current page index and page
 * count, centred in a full-size box with a little horizontal padding.
 */
package app.quiz

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.tables.QuizProgressBarBible

internal class ProgressBarContent(
    private val state: QuizScreenState
) {
    @Composable
    fun drawProgress() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 2.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A quiz with one page or none shows no bar, so the box stays empty.
            if (state.pages.size > 1) {
                // The current page counts as done. With current = 1 and 4 pages the value is (1 +
                // 1) / 4 = 0.5, and the last page gives 1.0.
                QuizProgressBarBible(
                    progress = (state.current + 1).toFloat() / state.pages.size.toFloat(),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(18.dp),
                )
            }
        }
    }
}
