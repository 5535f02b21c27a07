package app.share2

import android.content.Context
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
    }
}
