/*
 * Serves theme, wallpaper and mix previews plus per-theme packages, picking from three sources in
 * a fixed order: a disk cache, previews bundled with the app, then the remote service. The observe
 * flows first emit the local preview (disk if present, else bundled) and then, if the fetch
 * succeeds, the remote one, which is also written back to disk. Some flows store each emitted
 * theme and mix cover as a MediaAsset, which getThemeById reads later. Theme packages are copied
 * or downloaded as zips, unzipped to disk, and then their fonts are requested.
 */
package app.themes2

import android.content.Context
import android.graphics.Bitmap
import app.asset.AssetRepository
import app.asset.MediaAsset
import app.base.RoomProvider
import app.common.util.logFailure
import app.common.util.logWithTag
import app.common.util.randomSeed
import app.content.MediaType2
import app.resources.ResourceIds
import com.velmerel.managers.FontsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.model.themes.CoverPreview
import com.velmerel.model.themes.ThemeFiltersPreview
import com.velmerel.model.themes.ThemeMixesPreview
import com.velmerel.model.themes.ThemePreview
import com.velmerel.model.themes.ThemesPreview
import download2.ResourceDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.flatMapConcat
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import theme.ThemeDetail
import theme.toFont
import themes.picker.resolveFilters
import themes.picker.WallpaperPickerItem
import themes.picker.toWallpaperPickerItem
import java.io.FileNotFoundException
import java.util.concurrent.CancellationException
import kotlin.random.Random

/**
 * Building with the default fontsManager fails if ServiceLocator has no FontsManager provider,
 * because the cast then meets null.
 */
class ThemesRepository(
    private val context: Context,
    private val assetsDatasource: AssetsThemesDatasource,
    private val remoteThemesDatasource: ThemeRepository,
    private val diskThemesDatasource: ThemeFileStore,
    private val fontsManager: FontsManager = ServiceLocator.getProviders()[FontsManager::class]?.value as FontsManager,
    private val coversDatasource: AssetRepository = RoomProvider.getUserDatabase().assetDao()
) {

    // Used to shuffle the transparent themes
    private val random = Random(randomSeed())

    fun observeThemes() = flow {
        // requireNotNull turns a missing cache into a failure, so the missing cache and a throwing
        // read both fall through to the bundled preview.
        runCatching {
            requireNotNull(diskThemesDatasource.loadThemesPreview())
        }.also {
            if (it.isFailure) logWithTag("ThemesPreview", "Assets Themes")
        }.recover {
            assetsDatasource.getThemesPreview()
        }.onSuccess {
            logWithTag("ThemesPreview", "Cached Themes")
            // Emitting inside onSuccess means collectors get the local preview before the network
            // call starts.
            emit(it)
        }
        runCatching {
            remoteThemesDatasource.fetchThemesPreview()
        }.onFailure { return@flow }
            .onSuccess {
                logWithTag("ThemesPreview", "Remote Themes")
                // The cache is written before the emit, so the next call's local step already sees
                // this remote preview.
                diskThemesDatasource.saveThemesPreview(it)
                emit(it)
            }
    }.onEach { result: ThemesPreview ->
        val themeCovers = result.themes.map { assetsTheme ->
            assetsTheme.toAsset()
        }
        // Runs for every emission, so covers are saved once for the local preview and again for
        // the remote one; mixes are stored under their sectionId.
        coversDatasource.saveAll(themeCovers)
        val mixCovers = result.mixes.map { mix ->
            mix.toAsset()
        }
        coversDatasource.saveAll(mixCovers)
    }


    /**
     * Emits the local preview once and never contacts the remote service or stores covers.
     */
    fun observeThemeMixes() = flow {
        runCatching {
            requireNotNull(diskThemesDatasource.loadThemesPreview())
        }.also {
            if (it.isFailure) logWithTag("ThemesRepository", "Assets Themes (ThemesMixes)")
        }.recover {
            assetsDatasource.getThemesPreview()
        }.onSuccess {
            logWithTag("ThemesRepository", "Cached Themes (ThemesMixes)")
            emit(it)
        }
    }

    /**
     * Mirrors observeThemes but reads, fetches and caches the wallpaper preview instead.
     */
    fun observeWallpaperThemes() = flow {
        runCatching {
            requireNotNull(diskThemesDatasource.loadWallpapersPreview())
        }.also {
            if (it.isFailure) logWithTag("ThemesRepository", "Assets Themes (WallpaperThemesPreview)")
        }.recover {
            assetsDatasource.getWallpapersPreview()
        }.onSuccess {
            logWithTag("ThemesRepository", "Cached Themes (WallpaperThemesPreview)")
            emit(it)
        }
        runCatching {
            remoteThemesDatasource.fetchWallpapersPreview()
        }.onFailure { return@flow }
            .onSuccess {
                logWithTag("ThemesRepository", "Remote Themes (WallpaperThemesPreview)")
                diskThemesDatasource.saveWallpapersPreview(it)
                emit(it)
            }
    }.onEach { result: ThemesPreview ->
        val themeCovers = result.themes.map { assetsTheme ->
            assetsTheme.toAsset()
        }
        coversDatasource.saveAll(themeCovers)
        val mixCovers = result.mixes.map { mix ->
            mix.toAsset()
        }
        coversDatasource.saveAll(mixCovers)
    }

    /**
     * Both emissions pass through removeVideoThemes and mergeRecentFilters. Covers are not stored
     * here, but the remote preview is still cached unfiltered.
     */
    fun observeWidgetThemes() = flow {
        runCatching {
            requireNotNull(diskThemesDatasource.loadThemesPreview())
        }.also {
            if (it.isFailure) logWithTag("ThemesRepository", "Assets Themes (WidgetThemesPreview)")
        }.recover {
            assetsDatasource.getThemesPreview()
        }.onSuccess {
            logWithTag("ThemesRepository", "Cached Themes (WidgetThemesPreview)")
            emit(it.removeVideoThemes().mergeRecentFilters())
        }
        runCatching {
            remoteThemesDatasource.fetchThemesPreview()
        }.onFailure { return@flow }
            .onSuccess {
                logWithTag("ThemesRepository", "Remote Themes (WidgetThemesPreview)")
                diskThemesDatasource.saveThemesPreview(it)
                emit(it.removeVideoThemes().mergeRecentFilters())
            }
    }

    /**
     * The save is wrapped in a Result, so a failure reaches the caller as a value rather than as a
     * thrown exception.
     */
    suspend fun saveThemeCover(theme: ThemeDetail, bitmap: Bitmap) = runCatching {
        diskThemesDatasource.saveCustomTheme(theme, bitmap)
    }

    fun getAssetsThemes() = assetsDatasource.getThemesPreview().themes

    fun getCachedThemes(): List<ThemePreview> {
        return runCatching {
            // The !! turns a null cache into an exception so that recoverCatching takes over. If
            // the bundled read also throws, the result is an empty list.
            diskThemesDatasource.loadThemesPreview()!!
        }.recoverCatching {
            assetsDatasource.getThemesPreview()
        }.map { it.themes }
            .getOrDefault(emptyList())
    }

    /**
     * Tries the bundled copy first and downloads only if that fails. The unzip runs only when one
     * of the two produced a file, and any failure is only logged.
     */
    suspend fun ensureThemeFile(themeId: String) {
        val theme = runCatching {
            assetsDatasource.copyBundledTheme(themeId)
        }
            .recoverCatching {
                remoteThemesDatasource.downloadTheme(themeId)
            }
            .mapCatching { destinationFile ->
                diskThemesDatasource.unzipTheme(themeId, destinationFile)
            }
        theme.logFailure()
    }

    /** Brings the package of each listed theme that is not on disk yet (bundled copy first, else downloaded). */
    suspend fun fetchThemeResources() {
        // Themes are handled one after another. A null from getThemeAsset, whether the package is
        // missing or unreadable, is what marks a theme as absent.
        getCachedThemes().filter { getThemeAsset(it.id) == null }.forEach { ensureThemeFile(it.id) }
    }

    /**
     * Works from the bundled zip only, never downloads, and drops the Result, so a failure leaves
     * no trace.
     */
    suspend fun prefetchThemeFile(themeId: String) {
        runCatching {
            assetsDatasource.copyBundledTheme(themeId)
        }
            .mapCatching { bundleFile ->
                diskThemesDatasource.unzipTheme(themeId, bundleFile)
            }
    }

    fun downloadThemes(vararg themes: String): Flow<Float> {
        // Pairs each id with its position so progress can be scaled. For example, with three ids
        // the second gets index 1.
        val downloads = themes.mapIndexed { index, variant ->
            Triple(index, variant, remoteThemesDatasource.downloadThemeAsFlow(variant))
        }
        // flatMapConcat runs the downloads strictly one after another, in argument order.
        return downloads.asFlow()
            .flatMapConcat { (currentIndex, variant, flow) ->
                flow {
                    logWithTag("ThemesRepository", "Start download of $variant ($currentIndex)")
                    val downloadStart = System.currentTimeMillis()
                    flow.onEach { result ->
                        when (result) {
                            is ResourceDownloader.DownloadResult.FileResult -> {
                                // A finished file is unzipped and its font requested here, before
                                // filterIsInstance drops every non-progress result.
                                diskThemesDatasource.unzipTheme(variant, result.file)
                                prefetchThemeFont(variant)
                            }
                            else -> Unit
                        }
                    }
                        .filterIsInstance<ResourceDownloader.DownloadResult.Progress>()
                        .catch { error ->
                            ThemeManager.traceAssetDownload(true, variant, error)
                            // On error the failure is traced, then the flow waits 500 ms and
                            // rethrows, which ends the sequence of downloads.
                            delay(500)
                            throw error
                        }
                        // Overall progress across all themes
                        .map { progress -> (currentIndex + 1 * progress.progress) / themes.size }
                        .collect { progress: Float ->
                            if (System.currentTimeMillis() - downloadStart >= 4000 && progress * themes.size - currentIndex < 0.05f) {
                                val status = CancellationException("Download of $variant stuck under 5% after 4 seconds")
                                ThemeManager.traceAssetDownload(true, variant, status)
                                delay(500)
                                throw status
                            }
                            logWithTag("ThemesRepository", "Overal download progress -> $progress")
                            emit(progress)
                        }
                }
            }.onCompletion {
                // Runs however the flow ends, including on failure. Fonts are requested for every
                // listed id whose package loads, so themes fetched above get their font requested
                // again.
                themes.mapNotNull { variant -> getThemeAsset(variant) }
                    .forEach { theme ->
                        fontsManager.downloadFont(theme.toFont())
                    }
            }
    }

    /**
     * Comes straight from the bundled onboarding preview and ignores the disk cache.
     */
    fun getBundledThemes(): List<ThemePreview> {
        return assetsDatasource.getThemesOnboardingPreview().themes
    }

    /**
     * Returns the cached or bundled themes in their stored order; nothing is shuffled here.
     */
    fun getRandomThemes(): List<ThemePreview> {
        return runCatching {
            requireNotNull(diskThemesDatasource.loadThemesPreview())
        }.also {
            if (it.isFailure) logWithTag("ThemesRepository", "Assets Themes (RandomThemes)")
        }.recover {
            assetsDatasource.getThemesPreview()
        }.getOrNull()?.themes.orEmpty()
    }

    fun getFeaturedMixes(): List<ThemeMixesPreview> {
        // The output keeps this slug order. A slug with no matching mix is dropped, and only the
        // first match per slug is used.
        val featured = listOf("popular", "nature", "calm", "motivation", "sunrise-and-sunset")
        val themes = runCatching {
            requireNotNull(diskThemesDatasource.loadWallpapersPreview())
        }.recover {
            assetsDatasource.getWallpapersPreview()
        }.getOrDefault(ThemesPreview())
        return featured.mapNotNull { slug ->
            themes.mixes.firstOrNull { it.sectionSlug == slug }
        }
    }

    fun getMixesForUi(): List<WallpaperPickerItem> {
        // Item text is localised with the language read at call time.
        val language = SettingsManager.getLanguage()
        return getFeaturedMixes().map { it.toWallpaperPickerItem(language) }
    }

    /**
     * Comes straight from the bundled wallpaper onboarding preview.
     */
    fun getFallbackThemes(): List<ThemePreview> {
        return assetsDatasource.getWallpapersOnboardingPreview().themes
    }

    fun getThemeAsset(themeId: String): ThemeDetail? = runCatching {
        diskThemesDatasource.loadTheme(themeId)
    }.recoverCatching {
        // Only the default theme can be restored from the bundled assets
        if (themeId != ThemeCatalog.defaultTheme().id) throw FileNotFoundException()
        // runBlocking blocks the calling thread while the bundled default is copied and unzipped,
        // then the load is retried once.
        runBlocking {
            prefetchThemeFile(ThemeCatalog.defaultTheme().id)
        }
        diskThemesDatasource.loadTheme(themeId)
    }.getOrNull()

    fun getMixThemeIds(id: String): List<String> {
        val mixThemes = runCatching {
            requireNotNull(diskThemesDatasource.loadThemesPreview())
        }.recover {
            assetsDatasource.getThemesPreview()
        }.getOrDefault(ThemesPreview())
            .mixes.find {
                // Matches on sectionId, whereas getFeaturedMixes matches on sectionSlug. An
                // unknown id gives an empty list.
                it.sectionId == id
            }

        return mixThemes?.themeIds ?: emptyList()
    }

    suspend fun getThemeFilters(mixTheme: String, isWallpaperActivity: Boolean): ThemeFiltersPreview {
        // The flag picks the wallpaper or theme preview for both the disk read and the bundled
        // fallback, and both reads run on the IO dispatcher.
        val themesPreview = withContext(Dispatchers.IO) {
            runCatching {
                if(isWallpaperActivity){
                    requireNotNull(diskThemesDatasource.loadWallpapersPreview())
                } else {
                    requireNotNull(diskThemesDatasource.loadThemesPreview())
                }
            }.recover {
                if(isWallpaperActivity){
                    assetsDatasource.getWallpapersPreview()
                } else {
                    assetsDatasource.getThemesPreview()
                }
            }.getOrDefault(ThemesPreview())
        }

        return when (mixTheme) {
            "free" -> {
                // Keeps only themes flagged isAvailableForFree, in preview order.
                val themes = themesPreview.themes.filter { it.isAvailableForFree }
                ThemeFiltersPreview(
                    sectionId = mixTheme,
                    themeIds = themes.map { it.id },
                    themesList = themes,
                    name = context.getString(ResourceIds.themesFilterFree)
                )
            }

            "recent" -> {
                // themeIds keeps ThemeManager's order, but themesList follows preview order and
                // drops ids the preview lacks. For example, recent [c, a] with preview [a, b, c]
                // gives ids [c, a] and list [a, c].
                val orderedIds = ThemeManager.recentThemeIds
                ThemeFiltersPreview(
                    sectionId = mixTheme,
                    themeIds = orderedIds,
                    themesList = themesPreview.themes.filter { it.id in orderedIds },
                    name = context.getString(ResourceIds.themesFilterRecent)
                )
            }

            "transparent_filter" -> {
                val transparentThemes = withContext(Dispatchers.IO) {
                    // The shared seeded Random advances with each call, so repeated calls give
                    // different orders.
                    ThemeManager.buildTransparentThemes().shuffled(random)
                }
                ThemeFiltersPreview(
                    sectionId = mixTheme,
                    themeIds = transparentThemes.map { it.id },
                    themesList = transparentThemes,
                    name = context.getString(ResourceIds.themesFilterTransparent)
                )
            }

            else -> {
                // Any other id is looked up among the resolved filters. If none matches, a preview
                // holding only the section id is returned.
                themesPreview.resolveFilters().find { it.sectionId == mixTheme }
                    ?: ThemeFiltersPreview(mixTheme)
            }
        }
    }

    private suspend fun prefetchThemeFont(themeId: String) {
        // A theme whose package cannot be loaded gets no font request.
        val theme = getThemeAsset(themeId) ?: return
        fontsManager.downloadFont(theme.toFont())
    }

    private fun ThemesPreview.removeVideoThemes(): ThemesPreview {
        // For example, with themes A (video) and B (image), a section listing [A, B] becomes [B].
        // The top-level themes list and filters stay unchanged.
        val themesToRemove = themes.filter {
            it.cover.type == MediaType2.video
        }.map { it.id }
        val sectionsWithoutVideoThemes = sections.map { themeSectionPreview ->
            themeSectionPreview.copy(
                themeIds = themeSectionPreview.themeIds.filter { it !in themesToRemove },
                themesList = emptyList()
            )
        }
        return copy(sections = sectionsWithoutVideoThemes)
    }

    private fun ThemesPreview.mergeRecentFilters(): ThemesPreview {
        return copy(
            filters = listOf(ThemeManager.buildFiltersPreview()) + filters
        )
    }

    /**
     * The cover type is stored by enum name so that getThemeById can rebuild it with valueOf.
     */
    private fun ThemePreview.toAsset() = MediaAsset(id, name, cover.type.name, cover.source, cover.averageColor)
    suspend fun getThemeById(themeId: String): CoverPreview? {
        // Looks up ids from both themes and mixes, since observeThemes stores both kinds. A miss
        // returns null.
        val fromCache = coversDatasource.fetchAsset(themeId)
        return fromCache?.let {
            CoverPreview(
                MediaType2.valueOf(it.type),
                source = it.value,
                averageColor = it.averageColor
            )
        }
    }

    /**
     * Keyed by sectionId, so a mix cover shares the id space used by getThemeById.
     */
    private fun ThemeMixesPreview.toAsset() = MediaAsset(sectionId, mixName, cover.type.name, cover.source, cover.averageColor)
}
