/*
 * Builds a full-screen share layout with Jetpack Compose: a Scaffold whose top bar shows only a
 * close icon, over a column with an image card, optional title and message text, and a horizontal
 * row of share actions. The public screen function only lays out its inputs and holds no state of
 * its own. Closing and sharing go back out through the two callbacks. Each ActionItem becomes one
 * ShareItem, and every ShareItem gets the same share callback.
 */
package app.sharing.event

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.content.ActionItem
import app.theme.AppTheme
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar
import ui.ShareItem
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

/**
 * Shows one ShareItem per entry, in list order; an empty list gives a row with nothing in it. The
 * horizontal content padding keeps the first and last items 14dp from the screen edges while
 * scrolling.
 */
@Composable
private fun ShareEventOptionsRow(
    list: List<ActionItem>,
    onShare: (ActionItem) -> Unit
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        contentPadding = PaddingValues(horizontal = 14.dp)
    ) {
        // No key is given, so items are identified by their position in the list.
        items(list) { item ->
            ShareItem(item, onShare = onShare)
        }
    }
}

/**
 * GlideImage is marked experimental in Glide's Compose integration, so this opt-in is needed for
 * the call below.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun shareEventScreen(
    title: String,
    message: String,
    imageUrl: String,
    shareItems: List<ActionItem>,
    onNavigationClick: () -> Unit,
    onShareAction: (ActionItem) -> Unit
) {
    val containerColor = AppTheme.colorScheme.surface
    // The top bar gets an empty title, so it shows only the close icon.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = "",
                navigationIcon = {
                    CloseNavigationIcon(onClick = onNavigationClick)
                }
            )
        },
        containerColor = containerColor
    ) {
        // padding(it) applies the Scaffold's inner padding so the content starts below the top bar
        // instead of under it.
        Column(
            Modifier
                .fillMaxSize()
                .padding(it)
        ) {

            // weight(1f) gives the card all the height left after the text block, the spacers and
            // the share row are measured. The 16dp bottom padding keeps it apart from the text.
            Card(
                modifier = Modifier
                    .padding(start = 46.dp, end = 46.dp, bottom = 16.dp)
                    .fillMaxWidth()
                    .weight(1f),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(
                    containerColor = AppTheme.colorScheme.surface
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 16.dp)
            ) {
                // The border is drawn, then the content is clipped to the same 24dp shape before
                // the background and image. This way a cropped image keeps the card's rounded
                // corners.
                Box(
                    modifier = Modifier
                        .border(
                            width = 1.dp,
                            color = AppTheme.colorScheme.outline,
                            shape = RoundedCornerShape(24.dp)
                        )
                        .clip(RoundedCornerShape(24.dp))
                        .background(color = AppTheme.colorScheme.surface)
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // A blank or empty URL leaves the card as a plain surface-coloured box, and no
                    // image is requested.
                    if (imageUrl.isNotBlank()) {

                        // Crop scales the image until it fills the whole box and cuts off the
                        // overflow, so there are no empty bars around it.
                        GlideImage(
                            model = imageUrl,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop
                        )
                    }
                }
            }

            // When both strings are blank the whole column is skipped, so its 12dp vertical
            // padding adds no gap. For example, title "Party" with message "   " shows only the
            // title.
            if (title.isNotBlank() || message.isNotBlank()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    if (title.isNotBlank()) {
                        Text(
                            modifier = Modifier.fillMaxWidth(),
                            text = title,
                            color = AppTheme.colorScheme.onSurface,
                            style = AppTheme.typography.titleMedium,
                            textAlign = TextAlign.Center
                        )
                    }

                    if (message.isNotBlank()) {
                        // Padding comes after clip and background, so it falls inside the rounded
                        // panel and spaces the message from the panel's edges.
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(color = AppTheme.colorScheme.surfaceVariant)
                                .padding(horizontal = 16.dp, vertical = 22.dp),
                            contentAlignment = Alignment.TopCenter
                        ) {
                            Text(
                                modifier = Modifier.fillMaxWidth(),
                                text = message,
                                color = AppTheme.colorScheme.onSurfaceVariant,
                                style = AppTheme.typography.bodyMedium,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }

            }

            // The spacers leave 8dp above the share row and 12dp below it.
            Spacer(modifier = Modifier.height(8.dp))

            ShareEventOptionsRow(shareItems, onShareAction)

            Spacer(modifier = Modifier.height(12.dp))
        }


    }
}
