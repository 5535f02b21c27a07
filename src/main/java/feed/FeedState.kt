package feed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color

/**
 * What the feed shows that the screens around it read: the background colour of the page in view,
 * Unspecified until the feed reports one.
 */
class FeedState {
    var backgroundColor by mutableStateOf(Color.Unspecified)
}

/** No keys, so the same FeedState lasts as long as this call stays in the composition. */
@Composable
fun rememberFeedState(): FeedState = remember { FeedState() }
