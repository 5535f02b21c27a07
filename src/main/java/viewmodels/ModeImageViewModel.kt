package viewmodels

import androidx.lifecycle.ViewModel
import com.velmerel.model.Theme

/**
 * The theme that the older theme editor edits, shared by its host and fragments (scoped to the
 * activity), with the background picture chosen for it.
 */
class ModeImageViewModel : ViewModel() {
    private var theme = Theme()

    fun currentTheme(): Theme = theme

    /** The picture stored at [path], taken from the gallery, becomes the background. */
    fun setGalleryImage(path: String) = setImage(path, "Gallery")

    /** The picture stored at [path], downloaded from Unsplash, becomes the background. */
    fun setUnsplashImage(path: String) = setImage(path, "Unsplash")

    @Suppress("DEPRECATION")
    private fun setImage(path: String, source: String) {
        theme = theme.copy(imagePath = path, backgroundSource = source)
    }
}
