/*
 * Shows the results of a finished Bible quiz as a scrolling list of cards, one per answered
 * question. reviewScreen logs a screen view with the origin and passes everything else to
 * reviewContent. reviewContent builds a scaffold with a Finish action and a keyed lazy list.
 * Favorite and saved state comes in as sets of question ids, and taps go back out as callbacks
 * carrying the ReviewItem. The caller owns that state, so the icons change only when it supplies
 * updated sets.
 */
package raldania

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import app.R
import com.velmerel.managers.SnackbarController as SnackbarStateManager
import com.velmerel.quiz.bible.ReviewItem
import app.view.components.MutableSnackbarHost as AppSnackbarHost
import com.velmerel.view.components.ScreenTopBar
import app.ui.tables.ScreenViewedEffect
import com.velmerel.view.components.ActionNavigationText
import ui.theme.AppTheme

/** Bible quiz review screen. */
@Composable
fun reviewScreen(
    hostState: SnackbarStateManager,
    answers: List<ReviewItem>,
    favoritedQuestionIds: Set<String>,
    savedQuestionIds: Set<String>,
    origin: String,
    onFavorite: (ReviewItem) -> Unit,
    onSave: (ReviewItem) -> Unit,
    onFinish: () -> Unit
) {
    // The origin string is used only as the single parameter of this view event, which is why
    // reviewContent does not take it.
    ScreenViewedEffect(
        action = "Bible Quiz Review - Viewed",
        params = mapOf("origin" to origin)
    )

    reviewContent(
        hostState = hostState,
        answers = answers,
        favoritedQuestionIds = favoritedQuestionIds,
        savedQuestionIds = savedQuestionIds,
        onFavorite = onFavorite,
        onSave = onSave,
        onFinish = onFinish
    )
}

@Composable
fun reviewContent(
    hostState: SnackbarStateManager,
    answers: List<ReviewItem>,
    favoritedQuestionIds: Set<String>,
    savedQuestionIds: Set<String>,
    onFavorite: (ReviewItem) -> Unit,
    onSave: (ReviewItem) -> Unit,
    onFinish: () -> Unit
) {
    Scaffold(
        modifier = Modifier
            .semantics { testTagsAsResourceId = true }
            .testTag("raldania.review"),
        topBar = {
            ScreenTopBar(
                title = stringResource(R.string.review_title),
                actions = {
                    Box(
                        modifier = Modifier.testTag("raldania.review.finish")
                    ) {
                        // The surrounding Box exists only to carry the finish test tag. Tapping
                        // the action calls onFinish directly, without any confirmation.
                        ActionNavigationText(
                            text = stringResource(R.string.finish),
                            onClick = onFinish
                        )
                    }
                }
            )
        },
        snackbarHost = {
            AppSnackbarHost(hostState)
        },
        containerColor = AppTheme.colorScheme.screenBackground
    ) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxHeight(),
            contentPadding = PaddingValues(horizontal = 24.dp, vertical = 20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Items are keyed by question id, so ids must be unique within answers, because
            // LazyColumn throws on a duplicate key. Keying also keeps each item's state with its
            // question if the list changes.
            items(answers, key = { item -> item.question.id }) { item ->
                val isFavorited = favoritedQuestionIds.contains(item.question.id)
                // Both flags are plain set lookups done on every composition of the item. With
                // empty sets, every icon shows its unselected drawable.
                val isSaved = savedQuestionIds.contains(item.question.id)

                // The wrappers close over item, so the card's buttons need no arguments and still
                // report which ReviewItem was tapped.
                reviewCard(
                    item = item,
                    isFavorited = isFavorited,
                    isSaved = isSaved,
                    onFavorite = { onFavorite(item) },
                    onSave = { onSave(item) },
                )
            }
        }
    }
}

@Composable
private fun reviewCard(
    item: ReviewItem,
    isFavorited: Boolean,
    isSaved: Boolean,
    onFavorite: () -> Unit,
    onSave: () -> Unit
) {
    // The same shape is used for clip and border, so the outline follows the clipped rounded
    // background.
    val cardShape = AppTheme.shapes.card
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(cardShape)
            .background(AppTheme.colorScheme.cardBackground)
            .border(1.dp, AppTheme.colorScheme.cardBorder, cardShape)
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // Modifier order matters here. The first padding adds space outside the chip, then clip
        // and background shape it, and the last padding adds inner space around the category text.
        Text(
            text = item.question.category,
            modifier = Modifier
                .padding(bottom = 4.dp)
                .clip(AppTheme.shapes.chip)
                .background(AppTheme.colorScheme.screenBackground)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.label
        )

        Text(
            text = item.question.text,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.title
        )

        // The correct answer is always shown with the correct icon, whether or not the user got it
        // right.
        answerRow(
            text = item.question.correctAnswer,
            isCorrect = true
        )

        // Only an incorrect item shows the user's choice, since for a correct item it would repeat
        // the row above.
        if (!item.isCorrect) {
            // If answerAt returns null for this index, no wrong row is drawn and the card shows
            // only the correct answer.
            val selectedAnswer = item.question.answerAt(item.index)
            selectedAnswer?.let {
                answerRow(
                    text = it,
                    isCorrect = false
                )
            }
        }

        // The favorite and save buttons appear only for questions that have a quote. Questions
        // without one offer neither action.
        if (item.question.quote != null) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Arrangement.End pushes both buttons to the right edge, with favorite placed
                // before save.
                IconButton(onClick = onFavorite) {
                    favoriteIcon(isFavorited = isFavorited)
                }
                IconButton(onClick = onSave) {
                    saveIcon(isSaved = isSaved)
                }
            }
        }
    }
}

@Composable
private fun answerRow(
    text: String,
    isCorrect: Boolean
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // A null contentDescription makes the icon decorative, so accessibility services read only
        // the answer text.
        Image(
            modifier = Modifier.size(32.dp),
            painter = painterResource(if (isCorrect) R.drawable.ic_answer_correct else R.drawable.ic_answer_wrong),
            contentDescription = null
        )
        Text(
            text = text,
            color = AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.body
        )
    }
}

@Composable
private fun favoriteIcon(isFavorited: Boolean) {
    // Only the drawable switches with the flag, and the description stays the same in both states.
    Image(
        modifier = Modifier.size(24.dp),
        painter = painterResource(if (isFavorited) R.drawable.ic_favorite_selected else R.drawable.ic_favorite),
        contentDescription = stringResource(R.string.favorite)
    )
}

@Composable
private fun saveIcon(isSaved: Boolean) {
    // Mirrors favoriteIcon, choosing the selected or plain save drawable from isSaved.
    Image(
        modifier = Modifier.size(24.dp),
        painter = painterResource(if (isSaved) R.drawable.ic_save_selected else R.drawable.ic_save),
        contentDescription = stringResource(R.string.save)
    )
}
