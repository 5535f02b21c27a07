package preview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.tables.toonSnackbarToast
import kotlinx.coroutines.delay

/**
 * Shows [toast] at the bottom of the screen for two seconds, then asks onDismiss to clear it by
 * its id; a newer toast restarts the timer under its own id.
 */
@Composable
fun ShareToastHost(toast: ShareToast?, onDismiss: (Int) -> Unit) {
    if (toast == null) return
    LaunchedEffect(toast.id) {
        delay(2000)
        onDismiss(toast.id)
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.BottomCenter
    ) {
        toonSnackbarToast(toast.text, iconRes = toast.iconRes)
    }
}
