/*
 * Keeps two composable lambdas as properties of one object. The public one is a LazyItemScope
 * extension, so a lazy list can take it as an item body; it shows a localized banner text in the
 * theme's body style and content color. The private one builds an AnswerItem from a fixed sample
 * QuoteItem with four empty callbacks.
 */
package app.quiz.review

import com.velmerel.model.UserQuote
import em.QuoteItem
import androidx.compose.foundation.lazy.LazyItemScope
import app.res.StringIds
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.text.style.TextAlign
import ui.theme.AppTheme
import androidx.compose.material3.Text

object QuizAnswersReviewSingletons {
    /**
     * Background comes before padding in the modifier chain, so the rounded 20dp container color
     * spans the 16dp by 12dp inset around the text.
     */
    val reviewItemContent: @Composable LazyItemScope.() -> Unit = {
        val txt = stringResource(StringIds.reviewBanner)
        val textStyle = AppTheme.typography.body
        val color = AppTheme.colorScheme.contentColor
        val textAlign = TextAlign.Start
        Text(
            txt,
            color = color,
            textAlign = textAlign,
            style = textStyle,
            modifier = Modifier
                .fillMaxWidth()
                .background(AppTheme.colorScheme.containerColor, RoundedCornerShape(20.dp))
                .padding(horizontal = 16.dp, vertical = 12.dp))
    }

    /**
     * The same quote values go in as both item and answer, with isSrDemo false.
     */
    private val reviewScreenContent: @Composable () -> Unit = {
        AnswerItem(
            item = QuoteItem(UserQuote("assiduous @ (adj.) hard-working, diligent @ (An assiduous student is likely to finish college in less than four years.)", null, "1234-1234-1234"), false, false),
            answer = QuoteItem(UserQuote("assiduous @ (adj.) hard-working, diligent @ (An assiduous student is likely to finish college in less than four years.)", null, "1234-1234-1234"), false, false),
            isSrDemo = false, {}, {}, {}, {})
    }
}
