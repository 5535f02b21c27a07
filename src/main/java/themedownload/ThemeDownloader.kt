package themedownload

import android.content.Context
import app.background.source.BackgroundSource
import app.themes2.ThemeSource
import com.velmerel.model.BackgroundTheme
import com.velmerel.model.Theme
import com.velmerel.themes.ThemeDownloadResult

/**
 * Tells whether an older-model theme's picture must be fetched: BackgroundSource resolves it to a bundled drawable,
 * a downloaded file or, when neither has it, the asset server's address, which is then to be downloaded.
 */
class ThemeDownloader private constructor(private val context: Context) {

    fun check(theme: Theme): ThemeDownloadResult =
        when (val source = BackgroundSource.createSources(context).resolve(theme.backgroundTheme ?: BackgroundTheme())) {
            is ThemeSource.Url -> ThemeDownloadResult.NeedsDownload(source.url)
            ThemeSource.UnavailableSource -> ThemeDownloadResult.Unavailable
            else -> ThemeDownloadResult.Available
        }

    companion object {
        fun create(context: Context) = ThemeDownloader(context.applicationContext)
    }
}
