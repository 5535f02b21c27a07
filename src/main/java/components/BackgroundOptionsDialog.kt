package components

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.R
import app.content.wallpaperTypeLabel
import com.velmerel.model.WallpaperType

/**
 * Asks where the shared card goes as wallpaper: home screen, lock screen or both. A choice calls
 * onSelect and closes the dialog; closing it any other way calls onDismiss only.
 */
@Composable
fun BackgroundOptionsDialog(onDismiss: () -> Unit, onSelect: (WallpaperType) -> Unit) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.wallpaper)) },
        text = {
            Column {
                WallpaperType.entries.forEach { type ->
                    TextButton(onClick = {
                        onDismiss()
                        onSelect(type)
                    }) {
                        Text(wallpaperTypeLabel(context, type))
                    }
                }
            }
        },
        confirmButton = {},
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) } },
    )
}
