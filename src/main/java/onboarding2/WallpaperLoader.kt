package onboarding2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import app.themes2.ThemesRepository
import com.velmerel.managers.ServiceLocator
import themes.picker.WallpaperPickerItem

/** Makes sure a wallpaper's theme file is on disk before the onboarding goes on with it. */
class WallpaperLoader(private val repository: ThemesRepository) {

    /**
     * Brings the preview theme of [item] to disk (the bundled copy, else a download; a failure is
     * only logged), then calls [onLoaded].
     */
    suspend fun load(item: WallpaperPickerItem, onLoaded: () -> Unit) {
        item.previewThemeId?.let { repository.ensureThemeFile(it) }
        onLoaded()
    }
}

/**
 * The wallpaper loader of a screen. The theme of [initial], the item shown selected first, starts
 * downloading at once.
 */
@Composable
fun rememberWallpaperLoader(initial: WallpaperPickerItem?): WallpaperLoader {
    val repository = remember { ServiceLocator.getThemesRepository() }
    LaunchedEffect(initial) {
        initial?.previewThemeId?.let { repository.prefetchThemeFile(it) }
    }
    return remember(repository) { WallpaperLoader(repository) }
}
