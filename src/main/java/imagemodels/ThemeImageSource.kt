package imagemodels

import android.net.Uri
import app.background.source.BackgroundSource
import app.themes2.ThemeSource
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme

/**
 * The picture an image theme's background loads, as BackgroundSource resolves it: a bundled drawable, the
 * downloaded file or the asset server's copy (null when none has it). The thumbnail model is the same picture,
 * drawn without a transition.
 */
sealed class ThemeImageSource(private val theme: Theme) {
    val uri: Uri?
        get() = when (val source = BackgroundSource.createSources(ServiceLocator.context).resolve(theme.backgroundTheme ?: BackgroundTheme())) {
            is ThemeSource.FileSource -> Uri.fromFile(source.file)
            is ThemeSource.ResourceSource -> Uri.parse("android.resource://${ServiceLocator.context.packageName}/${source.resId}")
            is ThemeSource.Url -> Uri.parse(source.url)
            ThemeSource.UnavailableSource -> null
        }

    class ThemeImageModel(theme: Theme) : ThemeImageSource(theme)

    class ThemeThumbnailModel(theme: Theme) : ThemeImageSource(theme)
}
