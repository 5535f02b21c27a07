package app.view.components

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.painterResource

/**
 * A message with a confirm button and an optional dismiss button, each given as its text and its
 * action; an icon may head it.
 */
@Composable
fun DoubleButtonMessageDialog(
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    confirmButton: Pair<String, () -> Unit>,
    dismissButton: Pair<String, () -> Unit>? = null,
    icon: Int? = null,
    onVisible: () -> Unit = {},
) {
    LaunchedEffect(Unit) { onVisible() }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        icon = icon?.let { { Icon(painterResource(it), contentDescription = null) } },
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = confirmButton.second) { Text(confirmButton.first) } },
        dismissButton = dismissButton?.let { { TextButton(onClick = it.second) { Text(it.first) } } },
    )
}
