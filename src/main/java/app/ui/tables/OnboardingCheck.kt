package app.ui.tables

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import ui.theme.AppTheme

/**
 * One answer of an onboarding question: the icon given, the text, and a check mark while it is
 * selected. A tap calls onClick unless it is not enabled; the caller keeps the selection.
 * Accessibility reads an answer of a multiSelect question as a checkbox, one of a single-choice
 * question as a radio button.
 */
@Composable
fun onboardingCheck(
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: (@Composable () -> Unit)? = null,
    multiSelect: Boolean = false,
    enabled: Boolean = true
) {
    val shape = AppTheme.shapes.answerOption
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape)
            .background(if (selected) AppTheme.colorScheme.chipSelected else AppTheme.colorScheme.cardBackground)
            .border(1.dp, if (selected) AppTheme.colorScheme.chipSelected else AppTheme.colorScheme.cardBorder, shape)
            .selectable(selected = selected, enabled = enabled, onClick = onClick, role = if (multiSelect) Role.Checkbox else Role.RadioButton)
            .padding(horizontal = 20.dp, vertical = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        icon?.invoke()
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = if (selected) AppTheme.colorScheme.onAccent else AppTheme.colorScheme.textPrimary,
            style = AppTheme.typography.bodyLarge
        )
        if (selected) {
            Icon(
                imageVector = Icons.Filled.Check,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = AppTheme.colorScheme.onAccent
            )
        }
    }
}
