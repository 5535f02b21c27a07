package app.ui.tables

import androidx.annotation.DrawableRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.painterResource

/**
 * A message with a confirm button and, when one is given, a dismiss button: each is its text and
 * its action. An illustration or else an icon, when given, stands above the title. onVisible runs
 * once when the dialog shows; a tap outside it or back cancels it through onCancelTap when given,
 * else through onDismiss.
 */
@Composable
fun DoubleButtonMessageDialog(
    onDismiss: () -> Unit,
    title: String,
    message: String,
    confirmButton: Pair<String, () -> Unit>,
    dismissButton: Pair<String, () -> Unit>? = null,
    @DrawableRes icon: Int? = null,
    illustration: (@Composable () -> Unit)? = null,
    onVisible: () -> Unit = {},
    onCancelTap: (() -> Unit)? = null,
) {
    LaunchedEffect(Unit) { onVisible() }
    AlertDialog(
        onDismissRequest = onCancelTap ?: onDismiss,
        icon = illustration ?: icon?.let { { Icon(painterResource(it), contentDescription = null) } },
        title = { Text(title) },
        text = { Text(message) },
        confirmButton = { TextButton(onClick = confirmButton.second) { Text(confirmButton.first) } },
        dismissButton = dismissButton?.let { { TextButton(onClick = it.second) { Text(it.first) } } },
    )
}
