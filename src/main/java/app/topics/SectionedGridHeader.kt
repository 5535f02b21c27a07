/*
 * Grid header that shows a premium promotion card to users without premium and renders an empty
 * padded box otherwise. Tapping the card runs the supplied callback.
 */
package app.topics

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.R
import app.view.components.PremiumCard
import com.velmerel.managers.SettingsManager

internal class SectionedGridHeader(private val onClick: () -> Unit) {

    @Composable
    fun renderContent(scope: LazyGridItemScope) {
        val modifier = Modifier.padding(bottom = 8.dp)
        Box(
            modifier = modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // This is checked on each composition. For premium users the Box has no children, so
            // only its bottom padding remains.
            if (!SettingsManager.isPremium()) {
                val title = stringResource(R.string.something_for_everybody_title)
                val subtitle = stringResource(R.string.something_for_everybody_subtitle)
                PremiumCard(
                    title = title,
                    message = subtitle,
                    onClick = remember(onClick) {
                        {
                            onClick.invoke()
                        }
                    },
                    modifier = Modifier
                )
            }
        }
    }
}
