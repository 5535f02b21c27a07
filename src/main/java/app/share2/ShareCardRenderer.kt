package app.share2

import android.content.Context
import android.util.Size
import app.content.MediaType2
import app.sharing.ShareMedia

interface ShareCardRenderer {

    /**
     * Failures are returned as a failed Result, not thrown.
     */
    suspend fun render(context: Context, params: ShareCardParams): Result<ShareMedia>

    companion object Factory {

        // Video media gets its own renderer, everything else is rendered as an image
        fun create(type: MediaType2): ShareCardRenderer {
            // The choice depends only on the media type.
            return if (type == MediaType2.video) ShareImageProvider() else ImageShareCardRenderer()
        }

        /**
         * The size a card is rendered at: an image takes the screen's size, a video the 720x1280
         * frame the video overlay is scaled to.
         */
        fun renderSize(type: MediaType2, screenSize: Size): Size =
            if (type == MediaType2.video) Size(720, 1280) else screenSize
    }
}
