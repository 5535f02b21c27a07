package components

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import app.ui.tables.SingleSelectionChip
import app.ui.tables.onboardingCheck

/**
 * A full-width answer of a question where several options may be chosen: the check mark shows
 * while it is selected.
 */
@Composable
fun LargeSelectionChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    onboardingCheck(text = text, selected = selected, onClick = onClick, modifier = modifier, multiSelect = true)
}

/**
 * A full-width answer of a question where one option is chosen, without a check mark; while
 * another option is chosen ([hasSelection]) this one is dimmed.
 */
@Composable
fun LargeSelectionChipNoCheckbox(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    hasSelection: Boolean = false,
) {
    SingleSelectionChip(
        text = text,
        selected = selected,
        onClick = onClick,
        modifier = modifier.fillMaxWidth().alpha(if (hasSelection && !selected) 0.5f else 1f),
    )
}
