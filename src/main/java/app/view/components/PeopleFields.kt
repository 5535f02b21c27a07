package app.view.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/**
 * A person's name in a list of names: a field to type it while Editable (the keyboard's done sets
 * it), the name itself once it is Setted (a tap edits it again). Its cross removes it.
 */
@Composable
fun PeopleInputField(
    value: String,
    hint: String,
    state: EditState,
    onValueChange: (String) -> Unit,
    onDelete: () -> Unit,
    onStateChange: (EditState) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        if (state == EditState.Editable) {
            OutlinedTextField(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier.weight(1f),
                placeholder = { Text(hint) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { onStateChange(EditState.Setted) }),
            )
        } else {
            Text(
                text = value,
                modifier = Modifier.weight(1f).clickable { onStateChange(EditState.Editable) },
                color = AppTheme.colors.textPrimary,
                style = AppTheme.typography.bodyLarge,
            )
        }
        IconButton(onClick = onDelete) {
            Icon(imageVector = Icons.Filled.Close, contentDescription = null, tint = AppTheme.colors.textSecondary)
        }
    }
}

/** The button under a list of names that adds a field for one more. */
@Composable
fun AddPeopleFieldButton(onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        Icon(imageVector = Icons.Filled.Add, contentDescription = null, tint = AppTheme.colors.textPrimary)
    }
}
