/*
 * A Glide listener that starts the given ThemeBackgroundView's playback once the drawable it
 * listens to is ready; a failed load does nothing beyond returning.
 */
package com.velmerel.utils.customviews

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

/** Once a looping video theme's still frame is drawn, its background starts the video. */
class ThemeRequestListener(private val view: ThemeBackgroundView) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean) = false

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        view.play()
        // Returning false, here and in onLoadFailed, lets Glide go on to set the drawable or error
        // on its target itself.
        return false
    }
}
