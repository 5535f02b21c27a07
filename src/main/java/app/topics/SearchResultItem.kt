/*
 * Draws one search result as a clickable row in a lazy grid, with the result text taking the free
 * width and a trailing icon at the end.
 */
package app.topics

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import app.resources.R
import app.view.components.themedClickable

internal class SearchResultItem(
    private val onClick: () -> Unit,
    private val result: TopicsSearchResult,
    private val iconAlt: Boolean
) {
    @Composable
    fun renderItem(scope: LazyGridItemScope) {
        // The clip comes before the clickable modifier, so anything the clickable draws is cut to
        // the rounded shape. The padding comes after it, so the padding lies inside the clickable
        // area.
        val modifier = Modifier
            .clip(RoundedCornerShape(8.dp))
            .themedClickable(onClick = onClick)
            .padding(vertical = 18.dp)

        Row(
            modifier = modifier,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text all the width left over after the icon and the 12dp
            // spacing.
            SearchResultText(
                result = result,
                modifier = Modifier.weight(1f)
            )

            Image(
                painter = painterResource(
                    if (iconAlt) {
                        R.drawable.ic_slide_sample_image
                    } else {
                        R.drawable.arrow_right
                    }
                ),
                contentDescription = ""
            )
        }
    }
}
