package app.theme3

import android.graphics.Bitmap
import android.graphics.Canvas
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.ThemePaths
import com.velmerel.model.Theme
import app.view.components.ThemeFileSet
import app.content.MediaType2 as MediaType
import java.io.File
import java.io.FileNotFoundException
import java.util.UUID
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import app.serialization.getDefaultJson
import theme.ThemeDetail
import theme.ThemeSelection
import theme.toBackgroundType
import app.themes2.ThemeCatalog
import app.themes2.ThemesRepository
import app.common.util.logWithTag
import app.common.util.recordException
import app.common.util.toColorInt
import app.common.util.serialize

/**
 * Turns a legacy Theme into a ThemeSelection; for a single custom theme it writes a fresh details
 * directory holding theme.json and copies of the theme's background, widget image, audio and video
 * frame.
 */
class ThemeMigrator(
    private val root: () -> File,
    private val themesRepository: ThemesRepository =
        ServiceLocator.getProviders()[ThemesRepository::class]?.value as ThemesRepository,
    private val themeManager: ThemeManager = ThemeManager,
) {

    /**
     * root() is called only on first access, so the directory is resolved when a migration first
     * touches the disk, not at construction.
     */
    private val rootDir by lazy { root() }

    /**
     * Any exception from either path is recorded and replaced by the catalog's default theme, so
     * callers always get a selection; the finally block logs the end even on failure.
     */
    fun migrate(theme: Theme): ThemeSelection {
        logWithTag("ThemeMigrationHandler", "starting migration")
        return try {
            if (theme.isRandom()) {
                migrateRandom()
            } else {
                migrateTheme(theme)
            }
        } catch (e: Exception) {
            e.recordException()
            ThemeSelection.Single(ThemeCatalog.defaultTheme().id)
        } finally {
            logWithTag("ThemeMigrationHandler", "finish migration")
        }
    }

    /**
     * The repository calls run inside runBlocking, so the calling thread waits for the whole
     * random selection to be built.
     */
    private fun migrateRandom(): ThemeSelection.Random = runBlocking {
        val legacyRandomThemes = themeManager.randomThemeIds

        val defaultThemeIds = themesRepository.getBundledThemes()
            .shuffled()
            .take(2)
            .map { it.id }

        // Only the two bundled picks are prefetched; asset themes are not.
        defaultThemeIds.forEach {
            themesRepository.prefetchThemeFile(it)
        }

        // Asset picks exclude the bundled ids and match the legacy count: with 3 legacy random ids
        // the result holds up to 2 + 3 = 5 ids, fewer if the repository returns fewer themes.
        val assetThemeIds = themesRepository.getAssetsThemes()
            .map { it.id }
            .filterNot { defaultThemeIds.contains(it) }
            .shuffled()
            .take(legacyRandomThemes.size)

        ThemeSelection.Random(
            selection = defaultThemeIds + assetThemeIds
        )
    }

    private fun migrateTheme(theme: Theme): ThemeSelection.Single {
        // Both id and name must equal "Default"; a theme matching only one of them goes through
        // the full file migration.
        val defaultTheme = theme.id == "Default" && theme.name == "Default"
        val validTransparentThemes = listOf("transparent","transparent-neonprisma","transparent-impactbox","transparent-neonitalic","transparent-timesregular","transparent-boldblack")
        // Transparent themes are selected by their name and get no files written.
        if(validTransparentThemes.contains(theme.name)){
            return ThemeSelection.Single(theme.name!!)
        }
        if (defaultTheme) {
            return ThemeSelection.Single(ThemeCatalog.defaultTheme().id)
        }

        // The id ends in a random UUID, so each call targets a new details directory.
        val themeDetail = buildLegacyTheme(theme)
        val detailsDir = File(rootDir, ThemePaths.getDetailsPath(themeDetail.id))
        // Clearing the directory first matters because copyTo does not overwrite and would throw
        // if a destination file already existed.
        detailsDir.deleteRecursively()

        detailsDir.mkdirs()
        val jsonFile = File(detailsDir, "theme.json")
        jsonFile.writeText(getDefaultJson().encodeToString(themeDetail))

        val audio = findAudioFile(theme)
        val mainBackground = resolveBackgroundFile(theme)
        val videoFrame = findVideoFrame(theme)

        val themeFiles = buildDestinations(
            themeDetailsDir = detailsDir,
            themeDetail = themeDetail
        )

        copyIfExists(mainBackground, themeFiles.mainFile)
        // The widget file is always .jpg, so video themes use the extracted frame here and image
        // themes reuse the main background.
        copyIfExists(if (theme.getBackgroundType() == MediaType.video) videoFrame else mainBackground, themeFiles.widgetOptimizedFile)
        copyIfExists(audio, themeFiles.audioFile)
        copyIfExists(videoFrame, themeFiles.frameFile)

        // buildDestinations always sets mainFile, so this check always runs; a missing main
        // background throws, and migrate falls back to the default theme.
        themeFiles.mainFile?.let { source ->
            if (!source.exists()) throw FileNotFoundException("Cannot migrate theme")
        }

        return ThemeSelection.Single(themeDetail.id)
    }

    /**
     * Name and font fall back to empty strings; hasAudio depends only on whether audioTheme is
     * set, not on whether the audio file was found.
     */
    private fun buildLegacyTheme(theme: Theme) = ThemeDetail(
        id = "legacy_${theme.id}-" + UUID.randomUUID(),
        name = theme.name ?: "",
        font = theme.font ?: "",
        fontFile = theme.currentFont(),
        textColor = theme.colorValue.serialize(),
        shadowColor = theme.getShadowColor(),
        stroke = theme.stroke.name,
        textSize = theme.monkeyTextSize.value,
        alignment = theme.getAlignment().name,
        capitalization = theme.getTextCase().name,
        backgroundType = if (theme.getBackgroundType() == MediaType.video) "video" else "image",
        createdAt = theme.createdAt.orEmpty(),
        hasAudio = theme.audioTheme != null,
        isEligibleForFree = true,
    )

    private fun buildDestinations(
        themeDetailsDir: File,
        themeDetail: ThemeDetail,
    ): ThemeFileSet {
        // The extension follows the stored backgroundType string, so "video" gives main.mp4 and
        // anything else gives main.jpg.
        val extension = if (themeDetail.toBackgroundType() == MediaType.video) ".mp4" else ".jpg"
        return ThemeFileSet(
            audioFile = File(themeDetailsDir, "audio.mp3"),
            mainFile = File(themeDetailsDir, "main$extension"),
            widgetOptimizedFile = File(themeDetailsDir, "widget_optimized.jpg"),
            frameFile = File(themeDetailsDir, "frame.jpg"),
        )
    }

    /**
     * A null or missing source is skipped quietly; only the check on mainFile can fail the
     * migration.
     */
    private fun copyIfExists(source: File?, destination: File?) {
        // A null source is normal here, for example findVideoFrame returns null for non-video
        // themes.
        if (source == null || destination == null) return
        if (!source.exists()) return
        source.copyTo(destination)
    }

    private fun findAudioFile(theme: Theme): File? {
        // The audio path is built even when audioTheme is null; the exists check then decides
        // whether a file is returned.
        val rel = ThemePaths.getAssetAudioPath(theme.audioTheme?.value)
        val f = File(rootDir, rel)
        return if (f.exists()) f else null
    }

    private fun resolveBackgroundFile(theme: Theme): File? {
        val path = when (theme.getBackgroundType()) {
            MediaType.color, MediaType.transparent -> {
                // Plain-colour backgrounds are rendered into an image file first
                val rel = ThemePaths.getBackgroundPath(theme.name)
                // Colour and transparent backgrounds are painted into a 1024x1366 bitmap and saved
                // as a quality-100 JPEG under rootDir, so the exists check below finds the new
                // file.
                val bmp = Bitmap.createBitmap(1024, 1366, Bitmap.Config.ARGB_8888)
                // A null background colour throws here, which migrate catches and turns into the
                // default selection.
                Canvas(bmp).drawColor(theme.getBackgroundColorValue()!!.toColorInt(ServiceLocator.context))
                val f = File(rootDir, rel)
                f.outputStream().use { bmp.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                rel
            }
            // A file background is used as an absolute path and returned without an exists check;
            // if it is missing, the mainFile check in migrateTheme fails the migration.
            MediaType.file -> return File(theme.backgroundTheme?.value!!)
            MediaType.video -> ThemePaths.getAssetVideoPath(theme.backgroundTheme?.value)
            else -> ThemePaths.getBackgroundPath(theme.backgroundTheme?.value)
        }
        val f = File(rootDir, path)
        return if (f.exists()) f else null
    }

    private fun findVideoFrame(theme: Theme): File? {
        // Only video themes have a frame; every other type yields null, so no frame.jpg is copied.
        if (theme.getBackgroundType() != MediaType.video) return null
        val rel = ThemePaths.getAssetFramePath(theme.backgroundTheme?.value)
        val f = File(rootDir, rel)
        return if (f.exists()) f else null
    }

    companion object {
        /**
         * Uses the app's files directory as the root for all relative theme paths.
         */
        fun create() = ThemeMigrator(root = { ServiceLocator.context.filesDir })
    }
}
