/*
 * Shows the result of a flashcards session and offers another round. The screen is stateless: it
 * reads a FlashcardsSummary, whose total is known plus unknown, and reports the user's choice only
 * through onBack and onRepeat.
 */
package flashcards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import app.ui.tables.SecondaryButton
import com.velmerel.view.components.CloseNavigationIcon
import resources.R

/**
 * How the session went. Repeat goes back to the session for another round over the cards that
 * were not known (offered only when there are some); close goes back to a new session.
 */
@Composable
fun FlashcardsSummaryScreen(
    summary: FlashcardsSummary,
    onBack: () -> Unit,
    onRepeat: () -> Unit,
) {
    Scaffold(
        topBar = { CloseNavigationIcon(Modifier.padding(8.dp), onClick = onBack) },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Spacer(Modifier.weight(1f))
            // With 7 known and 3 not known this shows "7/10"; a summary with no answers shows
            // "0/0".
            Text(
                text = "${summary.known}/${summary.total}",
                color = AppTheme.colorScheme.textPrimary,
                style = AppTheme.typography.titleLarge,
            )
            // The known count is passed as a format argument to its string resource.
            Text(
                text = stringResource(R.string.flashcards_done_known, summary.known),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
            Text(
                text = stringResource(R.string.flashcards_done_unknown, summary.unknown),
                color = AppTheme.colorScheme.textSecondary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
            // Balances the spacer above so the counts sit centred and the buttons rest at the
            // bottom.
            Spacer(Modifier.weight(1f))
            // Hidden when every card was known, since FlashcardsSessionViewModel.onRepeat leaves
            // the state unchanged if no unknown card remains.
            if (summary.unknown > 0) {
                // onRepeat runs before onBack, so the session already holds the shuffled round of
                // unknown cards when onBack is called.
                PrimaryButton(
                    text = stringResource(R.string.repeat_title),
                    modifier = Modifier.fillMaxWidth().testTag("flashcards.summary.repeat"),
                    onClick = {
                        onRepeat()
                        onBack()
                    },
                )
            }
            // Close only calls onBack, leaving the session's cards and answers as they are.
            SecondaryButton(
                text = stringResource(R.string.close),
                modifier = Modifier.fillMaxWidth().testTag("flashcards.summary.close"),
                onClick = onBack,
            )
        }
    }
}
