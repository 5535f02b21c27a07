/*
 * Draws content over a stretched frame image. An outer box centres a full-width box whose height
 * comes from the ratio; the image fills that box, and the content sits centred in it, inset from
 * the edges.
 */
package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import frames.QuoteFrameArt

/**
 * [content] inside [frame]'s image, drawn at [ratio] (width to height) across the width, centred in
 * [modifier]'s box; the content keeps [contentPadding] and [horizontalInset] from the frame's edges.
 */
@Composable
fun QuoteFrame(
    frame: QuoteFrameArt,
    ratio: Float,
    modifier: Modifier,
    contentPadding: PaddingValues,
    horizontalInset: Dp,
    content: @Composable () -> Unit
) {
    Box(modifier, contentAlignment = Alignment.Center) {
        // The height is the width divided by ratio: at 300dp wide, a ratio of 0.75 gives 400dp.
        // The image below uses matchParentSize, so it takes this size rather than setting it.
        Box(Modifier.fillMaxWidth().aspectRatio(ratio), contentAlignment = Alignment.Center) {
            Image(
                painter = painterResource(frame.image),
                contentDescription = null,
                modifier = Modifier.matchParentSize(),
                contentScale = ContentScale.FillBounds
            )
            // The two paddings add up: 24dp of horizontal contentPadding plus a 16dp inset leave
            // 40dp on each side.
            Box(Modifier.padding(contentPadding).padding(horizontal = horizontalInset)) {
                content()
            }
        }
    }
}
