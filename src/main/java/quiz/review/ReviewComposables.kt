package quiz.review

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.R
import app.content.QuoteState
import app.theme.AppTheme
import com.velmerel.model.UserQuote

/** Composable lambdas used by the quiz answers review screen. */
internal object ReviewComposables {
    /** Header item shown at the top of the review list. */
    val reviewItemLambda: @Composable LazyItemScope.() -> Unit = {
        val title = stringResource(R.string.quiz_result_review)
        val themedTitleStyle = AppTheme.typography.title
        val titleColor = AppTheme.colorScheme.cardContent
        val titleTextAlign = TextAlign.Center

        Text(
            title,
            Modifier
                .fillMaxWidth()
                .background(
                    AppTheme.colorScheme.cardBackground,
                    RoundedCornerShape(20.dp),
                ).padding(horizontal = 16.dp, vertical = 12.dp),
            color = titleColor,
            textAlign = titleTextAlign,
            style = themedTitleStyle,
        )
    }

    /** Preview of a single reviewed answer. */
    private val previewLambda: @Composable () -> Unit = {
        val quote = QuoteState(
            quote = UserQuote(
                "assiduous @ (adj.) hard-working, diligent @ (An assiduous student is likely to finish college in less than four years.)",
                id = "1234-1234-1234",
            ),
            isFavorite = false,
            isInCollection = false,
        )
        val quoteSuccess = QuoteState(
            quote = UserQuote(
                "assiduous @ (adj.) hard-working, diligent @ (An assiduous student is likely to finish college in less than four years.)",
                id = "1234-1234-1234",
            ),
            isFavorite = false,
            isInCollection = false,
        )

        AnswerItem(
            quote,
            quoteSuccess,
            false,
            {},
            {},
            {},
            {},
        )
    }
}
