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

// The label each choice hands on, as ShareManager.setWallpaper reads it.
private val wallpaperOptions = listOf(
    WallpaperType.Home to "home",
    WallpaperType.Lock to "lock",
    WallpaperType.HomeAndLock to "home and lock",
)

/**
 * Asks where the shared card goes as wallpaper: home screen, lock screen or both. A choice closes
 * the dialog and hands its label ("home", "lock" or "home and lock") to onSelect; closing it any
 * other way calls onDismiss only.
 */
@Composable
fun BackgroundOptionsDialog(onDismiss: () -> Unit, onSelect: (String) -> Unit) {
    val context = LocalContext.current
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(stringResource(R.string.wallpaper)) },
        text = {
            Column {
                wallpaperOptions.forEach { (type, label) ->
                    TextButton(onClick = {
                        onDismiss()
                        onSelect(label)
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
