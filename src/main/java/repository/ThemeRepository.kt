package repository

import app.common.util.logWithTag
import app.network.Endpoint
import app.network.MediaType2 as AssetType
import app.network.toUri
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import download2.ResourceDownloader
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import java.io.File

/**
 * Downloads a video theme's background (BackgroundProgressFragment, for the older theme screens),
 * where ThemeManager.downloadBackground keeps it, emitting the progress in percent; the selected
 * theme is ThemeManager's (the older share sheet reads it here).
 */
object ThemeRepository {
    fun selectedTheme(): Theme = ThemeManager.getSelectedTheme()

    fun downloadThemeAssets(theme: Theme): Flow<Long> {
        val video = theme.backgroundTheme?.value ?: return emptyFlow()
        val url = Endpoint.AssetPath(video, AssetType.Video).toUri().toString()
        val file = File(ServiceLocator.context.filesDir, ThemePaths.getAssetVideoPath(video)).also { it.parentFile?.mkdirs() }
        return ResourceDownloader.downloadFlow(url, file)
            .filterIsInstance<ResourceDownloader.DownloadResult.Progress>()
            .map { (it.progress * 100).toLong() }
            .catch {
                logWithTag("ThemeRepository", "Download of $video failed: $it")
                // A partial file would count as downloaded, so a failed download leaves none.
                file.delete()
            }
    }
}
