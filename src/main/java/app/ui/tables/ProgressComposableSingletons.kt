/*
 * Keeps the progress composables as lambda fields of one object, so each lambda is created once
 * and shared. One shows the bare loading spinner, one puts it on a rounded card, and one shows a
 * progress bar on a padded background. Of the three fields, only lambda-2 is public.
 */
package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme
import app.util.resolveColorAttribute

/**
 * Holds the composable lambdas of the progress components, so each instance is created once.
 */
object ProgressComposableSingletons {
    private val `lambda-1`: @Composable () -> Unit = { ProgressLoading() }
    val `lambda-2`: @Composable () -> Unit = { boxedSpinnerContent() }
    private val `lambda-3`: @Composable () -> Unit = { barContentSecond() }

    /**
     * Spinner on a rounded card in the window background colour.
     */
    @Composable
    private fun boxedSpinnerContent() {
        // requiredWidth forces 200 dp even under narrower parent constraints. Height is at least
        // 200 dp and grows with its content.
        Box(
            modifier = Modifier.requiredWidth(200.dp)
                .heightIn(min = 200.dp)
                .background(
                    Color(LocalContext.current.resolveColorAttribute(android.R.attr.windowBackground)),
                    RoundedCornerShape(48.dp)
                ),
            contentAlignment = Alignment.Companion.Center
        ) {
            ProgressLoading()
        }
    }

    /**
     * Progress bar at 40% on the theme's progress background.
     */
    @Composable
    private fun barContentSecond() {
        Box(
            modifier = Modifier.background(AppTheme.colorScheme.progressBackground).padding(16.dp)
        ) {
            // The fraction is fixed at 0.4, and the bar spans the full width inside the 16 dp
            // padding.
            QuizProgressBarBible(0.4f, Modifier.fillMaxWidth())
        }
    }

}
