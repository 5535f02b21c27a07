/*
 * Fetches theme details and preview lists from the content API, and downloads theme archives into
 * a cache directory. Both download paths first call getThemeDetail to get a URL, then pass it to
 * ResourceDownloader with a target file named after the theme id. downloadTheme returns the
 * finished result or throws, while downloadThemeAsFlow streams the downloader's results on the IO
 * dispatcher. The two preview fetchers post the same request body and decode the raw response text
 * as ThemesPreview JSON.
 */
package app.themes2

import app.api.ContentApi
import app.error.ResponseErrors
import app.serialization.getDefaultJson
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.managers.SettingsManager
import com.velmerel.model.themes.ThemesPreview
import com.velmerel.themes.ThemesPreviewRequestBody
import download2.ResourceDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File

class ThemeRepository(
    private val service: ContentApi,
    private val cachePath: () -> File
) {
    /**
     * A failure in the detail call or in the download is caught by runCatching or mapCatching, and
     * getOrThrow rethrows that same exception to the caller.
     */
    suspend fun downloadTheme(themeId: String) = runCatching {
        service.getThemeDetail(
            lang = "motivation",
            langVer = QuotesRepository.toLanguageTag(),
            themeId = themeId
        )
    }.mapCatching { result ->
        val name = "$themeId.zip"
        // cachePath is called on each download, so the directory is read at that moment. For
        // example, theme id abc gives abc.zip inside it.
        val destFile = File(cachePath(), name)
        ResourceDownloader.downloadToFile(result.url, destFile).getOrThrow()
    }.getOrThrow()

    /**
     * Nothing runs until the flow is collected. flowOn then moves the detail request and the
     * download onto Dispatchers.IO.
     */
    fun downloadThemeAsFlow(themeId: String): Flow<ResourceDownloader.DownloadResult> = flow {
        val result = service.getThemeDetail(
            lang = "motivation",
            langVer = QuotesRepository.toLanguageTag(),
            themeId = themeId,
        )
        val name = "$themeId.zip"
        val destFile = File(cachePath(), name)

        emitAll(ResourceDownloader.downloadFlow(result.url, destFile))
    }.flowOn(Dispatchers.IO)

    suspend fun fetchThemesPreview(): ThemesPreview {
        // A missing distinct id is sent as an empty string rather than stopping the request.
        val mixpanelId = SettingsManager.getMixpanelDistinctId() ?: ""
        val body = ThemesPreviewRequestBody(merchantDistinctId = mixpanelId)
        val response = service.postThemePreviews(
            lang = "motivation",
            langVer = QuotesRepository.toLanguageTag(),
            body = body,
        )

        // A success status with a null body is also treated as an error, so the decode below
        // always has a body to read.
        if (!response.isSuccessful || response.body() == null) {
            throw ResponseErrors.fromResponse("Remote content error (themes)", response)
        }

        val json = requireNotNull(response.body()).string()
        return getDefaultJson().decodeFromString(ThemesPreview.serializer(), json)
    }

    /**
     * Mirrors fetchThemesPreview but calls the wallpaper endpoint, and it decodes into the same
     * ThemesPreview model.
     */
    suspend fun fetchWallpapersPreview(): ThemesPreview {
        val mixpanelId = SettingsManager.getMixpanelDistinctId() ?: ""
        val body = ThemesPreviewRequestBody(merchantDistinctId = mixpanelId)
        val response = service.postWallpaperPreviews(
            lang = "motivation",
            langVer = QuotesRepository.toLanguageTag(),
            body = body,
        )

        if (!response.isSuccessful || response.body() == null) {
            throw ResponseErrors.fromResponse("Remote content error (wallpapers)", response)
        }

        val json = requireNotNull(response.body()).string()
        return getDefaultJson().decodeFromString(ThemesPreview.serializer(), json)
    }
}
