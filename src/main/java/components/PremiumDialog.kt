package components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/**
 * A paywall's question before it is left: [icon] (a tap on it is [onPositive]), a title and text,
 * the button that leaves and the one that stays; [tracker] runs once when the dialog shows.
 */
@Composable
fun PremiumDialog(
    onDismissRequest: () -> Unit,
    @DrawableRes icon: Int,
    customTitle: String,
    customText: String,
    exitButton: Pair<String, () -> Unit>,
    cancelButton: Pair<String, () -> Unit>,
    tracker: () -> Unit,
    onPositive: () -> Unit,
) {
    LaunchedEffect(Unit) { tracker() }
    AlertDialog(
        onDismissRequest = onDismissRequest,
        icon = { Image(painterResource(icon), contentDescription = null, modifier = Modifier.clickable(onClick = onPositive)) },
        title = { Text(customTitle) },
        text = { Text(customText) },
        confirmButton = { TextButton(onClick = exitButton.second) { Text(exitButton.first) } },
        dismissButton = { TextButton(onClick = cancelButton.second) { Text(cancelButton.first) } },
    )
}
