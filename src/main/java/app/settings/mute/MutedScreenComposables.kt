/*
 * Holds Compose pieces for the muted words screen. One is a private preview that renders
 * MutedScreenContent with two muted words, one muted quote and no-op callbacks. The other is the
 * icon shown in the title area.
 */
package app.settings.mute

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.theme.AppTheme
import com.velmerel.managers.muted.MutedContent
import com.velmerel.model.UserQuote

internal object MutedScreenComposables {

    private val previewContent: @Composable () -> Unit = {

        val muteList = listOf(
            MutedContent.MutedWord("Hello"),
            MutedContent.MutedWord("World!"),
            MutedContent.MutedQuote(
                UserQuote(
                    "iOS is a shitty platform!"
                )
            )
        )


        MutedScreenContent(
            mutedContent = muteList,
            onAddClick = {},
            onItemClick = {},
            onEditClick = {},
            onDeleteClick = {}
        )
    }

    /**
     * A decorative 24 dp icon tinted from the app theme. Its null contentDescription makes
     * accessibility services skip it.
     */
    val titleContent: @Composable () -> Unit = {
        Icon(
            painter = painterResource(AppDrawables.mutedScreenIcon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = AppTheme.colorScheme.iconTint
        )
    }

}
