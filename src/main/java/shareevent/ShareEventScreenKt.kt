/*
 * Builds a share screen as a single vertical column under a top bar with a close icon: a large
 * rounded image card, an optional title and message section, and a horizontal row of share
 * options. The caller supplies all content and both callbacks. The screen holds no state of its
 * own. The close icon forwards to onNavigationClick, and each share option forwards its ActionItem
 * to onShareAction.
 */
package shareevent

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
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import app.content.ActionItem
import ui.theme.AppTheme
import ui.ShareItem
import com.velmerel.view.components.CloseNavigationIcon
import com.velmerel.view.components.ScreenTopBar

/**
 * Lays out share options in a horizontally scrolling row, giving each ActionItem its own ShareItem
 * and passing onShareAction through unchanged.
 */
@Composable
private fun ShareEventOptionsRow(
    list: List<ActionItem>,
    onShareAction: (ActionItem) -> Unit
) {
    // The 14dp content padding sets inset only the first and last items from the screen edges, and
    // the 16dp spacing goes between neighbours. An empty list renders an empty row.
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(horizontal = 14.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        // This call has no key, so items are identified by their position in the list.
        items(list) { item ->
            ShareItem(
                item = item,
                onShare = onShareAction
            )
        }
    }
}

/**
 * Blank title, message or imageUrl values each hide their own part of the screen rather than
 * showing an empty placeholder.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun ShareEventScreen(
    title: String,
    message: String,
    imageUrl: String,
    shareItems: List<ActionItem>,
    onNavigationClick: () -> Unit,
    onShareAction: (ActionItem) -> Unit,
) {
    // The top bar gets an empty title. The screen's title appears in the text section below the
    // card instead.
    Scaffold(
        topBar = {
            ScreenTopBar(
                title = "",
                navigationIcon = {
                    CloseNavigationIcon(onClick = onNavigationClick)
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) gives the card whatever height the column has left after the text
            // section, the spacers and the options row are measured. A longer message therefore
            // shrinks the image area rather than pushing the options row off screen.
            Card(
                modifier = Modifier
                    .padding(start = 46.dp, end = 46.dp, bottom = 16.dp)
                    .fillMaxWidth()
                    .weight(1f),
                shape = RoundedCornerShape(24.dp),
                colors = CardDefaults.cardColors(containerColor = AppTheme.colorScheme.background),
                elevation = CardDefaults.cardElevation(defaultElevation = 16.dp)
            ) {
                // The border comes before the clip in the modifier chain, so only the background
                // and the image are clipped to the 24dp rounded shape. The box fills the card, so
                // the card keeps its size even when no image is shown.
                Box(
                    modifier = Modifier
                        .border(1.dp, AppTheme.colorScheme.outline, RoundedCornerShape(24.dp))
                        .clip(RoundedCornerShape(24.dp))
                        .background(AppTheme.colorScheme.background)
                        .fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    // With a blank URL, Glide is never called and the card shows only the
                    // background colour. ContentScale.Crop fills the card and trims whichever
                    // dimension overflows.
                    if (imageUrl.isNotBlank()) {
                        GlideImage(
                            model = imageUrl,
                            contentDescription = null,
                            modifier = Modifier.fillMaxSize(),
                            contentScale = ContentScale.Crop,
                        )
                    }
                }
            }

            // The text section is left out when both title and message are blank
            if (title.isNotBlank() || message.isNotBlank()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp, vertical = 12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // When only the message is present, the message box is the column's sole
                    // child, so the 8dp spacing adds nothing.
                    if (title.isNotBlank()) {
                        Text(
                            title,
                            modifier = Modifier.fillMaxWidth(),
                            color = AppTheme.colorScheme.primaryText,
                            textAlign = TextAlign.Center,
                            style = AppTheme.typography.title
                        )
                    }
                    // The message sits in its own surface-coloured rounded box. The box's inner
                    // padding sits after the clip and background in the chain, so the coloured
                    // area extends 16dp and 22dp beyond the text.
                    if (message.isNotBlank()) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(12.dp))
                                .background(AppTheme.colorScheme.surface)
                                .padding(horizontal = 16.dp, vertical = 22.dp)
                        ) {
                            Text(
                                message,
                                modifier = Modifier.fillMaxWidth(),
                                color = AppTheme.colorScheme.secondaryText,
                                textAlign = TextAlign.Center,
                                style = AppTheme.typography.body
                            )
                        }
                    }

                }
            }
            // These fixed spacers, 8dp above the options row and 12dp below it, are measured
            // before the weighted card, so they reduce its height.
            Spacer(modifier = Modifier.height(8.dp))
            ShareEventOptionsRow(shareItems, onShareAction)
            Spacer(modifier = Modifier.height(12.dp))
        }
    }
}
