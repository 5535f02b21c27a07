/*
 * Lays the snackbar host over the whole available space, pinned to the bottom centre and padded
 * clear of the navigation bar.
 */
package components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.view.components.MutableSnackbarHost
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.rememberMutableSnackbarHostState

/** The screen's snackbar host, laid over the content at the bottom above the navigation bar. */
@Composable
fun SnackbarOverlay(controller: SnackbarController = rememberMutableSnackbarHostState()) {
    // Without a controller argument, the host shows one remembered here. A caller that shows
    // messages passes the same controller it uses for them.
    Box(
        modifier = Modifier.fillMaxSize().navigationBarsPadding(),
        contentAlignment = Alignment.BottomCenter
    ) {
        MutableSnackbarHost(controller)
    }
}
