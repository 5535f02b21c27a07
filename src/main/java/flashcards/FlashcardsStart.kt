/*
 * Holds and shows the categories chosen for a flashcards session. FlashcardsViewModel keeps the
 * chosen category ids in a single state flow, and FlashcardsStartScreen only draws that state. The
 * screen does no navigation itself: closing, choosing categories and starting are passed back to
 * its caller through the three callbacks.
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
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import app.theme.AppTheme
import app.ui.tables.PrimaryButton
import com.velmerel.managers.CategoryManager
import com.velmerel.view.components.CloseNavigationIcon
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import resources.R

/** The start of the flashcards flow: the categories whose quotes the session will use (their ids). */
data class FlashcardsStartState(
    val categoryIds: List<String> = emptyList(),
)

/** Keeps the categories chosen for the session; it starts from the user's own mix. */
class FlashcardsViewModel : ViewModel() {
    /**
     * The own-mix categories are read only once, when the view model is created; later changes to
     * the own mix reach the state only through setCategories.
     */
    private val state = MutableStateFlow(FlashcardsStartState(CategoryManager.getOwnMixCategories()))

    /**
     * The same flow as the mutable state, exposed read-only so that only this view model can write
     * to it.
     */
    val uiState: StateFlow<FlashcardsStartState>
        get() = state

    /**
     * A snapshot of the current ids, read at call time and not observed, for callers that need the
     * list just once.
     */
    val selectedCategoryIds: List<String>
        get() = state.value.categoryIds

    /**
     * Replaces the whole list as given, with no de-duplication or emptiness check;
     * FlashcardsSessionViewModel.start answers an empty list by asking for the category picker.
     */
    fun setCategories(categoryIds: List<String>) {
        state.update { it.copy(categoryIds = categoryIds) }
    }
}

/**
 * The flow's first screen: what flashcards are, the number of categories chosen (a tap changes
 * them), and the start of a session.
 */
@Composable
fun FlashcardsStartScreen(
    state: FlashcardsStartState,
    onClose: () -> Unit,
    onChooseCategories: () -> Unit,
    onStart: () -> Unit,
) {
    // The Scaffold's padding is applied before the fixed 24dp, so content clears the close icon in
    // the top bar.
    Scaffold(
        topBar = { CloseNavigationIcon(Modifier.padding(8.dp), onClick = onClose) },
        containerColor = AppTheme.colorScheme.background,
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // This spacer and the one above the button take equal weight, splitting the free
            // height so the text block sits in the middle.
            Spacer(Modifier.weight(1f))
            Text(
                text = stringResource(R.string.flashcards_banner_title),
                color = AppTheme.colorScheme.textPrimary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.titleLarge,
            )
            Text(
                text = stringResource(R.string.flashcards_banner_subtitle),
                color = AppTheme.colorScheme.textSecondary,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.body,
            )
            // The label is built by concatenation from the list size, so three ids show as
            // "Categories (3)"; duplicate ids count twice.
            TextButton(onClick = onChooseCategories, modifier = Modifier.testTag("flashcards.start.categories")) {
                Text(
                    text = stringResource(R.string.categories) + " (" + state.categoryIds.size + ")",
                    color = AppTheme.colorScheme.primary,
                    style = AppTheme.typography.body,
                )
            }
            // Pushes the start button to the bottom of the column.
            Spacer(Modifier.weight(1f))
            PrimaryButton(
                text = stringResource(R.string.start_button),
                modifier = Modifier.fillMaxWidth().testTag("flashcards.start.cta"),
                onClick = onStart,
            )
        }
    }
}
