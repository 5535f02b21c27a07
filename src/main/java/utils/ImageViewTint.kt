package utils

import android.widget.ImageView
import androidx.core.widget.ImageViewCompat

/** Shows the image in its own colours: any tint set on this view is dropped. */
fun ImageView.clearTint() {
    ImageViewCompat.setImageTintList(this, null)
}
