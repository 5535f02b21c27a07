/*
 * Shows a full-screen placeholder for an EmptyContent: a top bar titled from its title resource,
 * and a body drawing its text resource and icon.
 */
package app.topics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.velmerel.view.topics.EmptyContent
import com.velmerel.view.components.BackNavigationIcon
import com.velmerel.view.components.CloseNavigationIcon
import app.view.components.emptyState
import com.velmerel.view.components.ScreenTopBar
import ui.theme.AppTheme

@Composable
fun EmptyContentScreen(
    content: EmptyContent,
    onClose: () -> Unit,
) {
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(content.title),
                navigationIcon = {
                    if (content.showsClose) {
                        // A close icon appears when showsClose is true and a back icon otherwise,
                        // but both call the same onClose.
                        CloseNavigationIcon(
                            onClick = onClose,
                        )
                    } else {
                        BackNavigationIcon(
                            onClick = onClose,
                        )
                    }
                },
            )
        },
        containerColor = AppTheme.colorScheme.screenBackground,
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // The Box applies the Scaffold's padding, so the empty state fills only the space
            // below the top bar.
            emptyState(
                message = stringResource(content.text),
                iconRes = content.icon,
            )
        }
    }
}
