/*
 * Stores theme data under the app's files directory: cached themes and wallpapers preview JSON,
 * per-theme directories unpacked from zips, and custom themes. Each theme directory comes from
 * ThemePaths.getDetailsPath(id) and holds a theme.json that loadTheme decodes. unzipTheme fills
 * such a directory from an archive, and saveCustomTheme creates a new one under a fresh id.
 */
package app.themes2

import android.content.Context
import android.graphics.Bitmap
import app.common.util.asDirectory
import app.common.util.copyToFile
import app.common.util.logFailure
import app.common.util.recordException
import app.common.util.writeText
import app.content.MediaType2
import app.serialization.getDefaultJson
import app.view.components.ThemeFileSet
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemePaths
import com.velmerel.model.themes.ThemesPreview
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import theme.ThemeDetail
import theme.toBackgroundType
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.util.Collections
import java.util.UUID
import java.util.zip.ZipFile

class ThemeFileStore(
    private val context: Context = ServiceLocator.context,
    private val cachePath: String = "themes/themes.json",
    private val wallpapersCachePath: String = "themes/wallpapers.json",
    private val themeAssetsDirectory: String = "themes",
) {

    private fun resolveThemesFile() =
        File(context.filesDir, cachePath)

    private fun resolveWallpapersFile() =
        File(context.filesDir, wallpapersCachePath)

    /**
     * A missing file makes require throw, and read or decode errors are caught too; all are logged
     * and turned into null rather than thrown.
     */
    fun loadThemesPreview() = runCatching {
        require(resolveThemesFile().exists())
    }.mapCatching {
        resolveThemesFile()
            .readText()
    }.mapCatching {
        getDefaultJson().decodeFromString<ThemesPreview>(it)
    }.logFailure().getOrNull()

    fun loadWallpapersPreview() = runCatching {
        require(resolveWallpapersFile().exists())
    }.mapCatching {
        resolveWallpapersFile()
            .readText()
    }.mapCatching {
        getDefaultJson().decodeFromString<ThemesPreview>(it)
    }.logFailure().getOrNull()

    suspend fun saveThemesPreview(preview: ThemesPreview) {
        // Overwrites the whole file with the encoded preview, after first trying to create the
        // parent directory so the stream can open.
        withContext(Dispatchers.IO) {
            resolveThemesFile().parentFile?.mkdir()
            FileOutputStream(resolveThemesFile()).use {
                it.writeText(getDefaultJson().encodeToString(preview))
            }
        }
    }

    suspend fun saveWallpapersPreview(preview: ThemesPreview) {
        withContext(Dispatchers.IO) {
            resolveWallpapersFile().parentFile?.mkdirs()
            FileOutputStream(resolveWallpapersFile()).use {
                it.writeText(getDefaultJson().encodeToString(preview))
            }
        }
    }

    /**
     * Throws FileNotFoundException when the theme directory is absent or empty; otherwise decodes
     * its theme.json, and errors from that read or decode reach the caller.
     */
    fun loadTheme(themeId: String) = File(
        context.filesDir,
        ThemePaths.getDetailsPath(themeId),
    ).let {
        if (!it.exists() || it.listFiles().orEmpty().isEmpty()) {
            throw FileNotFoundException()
        }
        // file exists
        File(it, "theme.json").let { file ->
            getDefaultJson().decodeFromString<ThemeDetail>(file.readText())
        }
    }

    fun unzipTheme(themeId: String, file: File) {
        val themeDir = File(context.filesDir, ThemePaths.getDetailsPath(themeId)).asDirectory().apply {
            mkdirs()
        }
        try {
            // The trailing separator means a sibling directory whose name merely starts with the
            // theme directory's name fails the prefix check.
            val themeDirPath = themeDir.canonicalPath + File.separator
            ZipFile(file).use {
                // Entries whose name contains _MACOSX are skipped, and each remaining entry is
                // copied to its path inside the theme directory.
                Collections.list(it.entries())
                    .filter { entry -> entry.name.contains("_MACOSX").not() }
                    .forEach { entry ->
                        val destination = File(themeDir, entry.name)
                        // Canonical paths resolve .. segments, so an entry such as ../x resolves
                        // outside themeDirPath and aborts the whole extraction.
                        if (!destination.canonicalPath.startsWith(themeDirPath)) {
                            throw SecurityException("Zip entry outside of theme directory: ${entry.name}")
                        }
                        it.getInputStream(entry).copyToFile(destination)
                    }
            }
        } catch (e: Exception) {
            // Errors are not rethrown. The failure is recorded and the partly filled directory is
            // removed, so a later loadTheme for this id throws FileNotFoundException.
            e.recordException()
            themeDir.deleteRecursively()
        }
    }

    suspend fun saveCustomTheme(theme: ThemeDetail, previewImage: Bitmap?) = withContext(Dispatchers.IO) {
        File(context.filesDir, themeAssetsDirectory).run {
            // The random id makes the new directory distinct from the source theme's, so its files
            // never overwrite the original's.
            val newId = "custom_theme_${UUID.randomUUID()}"
            val assetsDir = File(context.filesDir, ThemePaths.getDetailsPath(newId))
                .apply {
                    mkdirs()
                }
            val allowedTypes = listOf(MediaType2.video, MediaType2.transparent)
            val themeDir = File(context.filesDir, ThemePaths.getDetailsPath(theme.id))
            when {
                // Video and transparent themes get copies of every file in the source directory.
                // Other types are rebuilt from the preview bitmap, and with no bitmap only
                // theme.json is written.
                theme.toBackgroundType() in allowedTypes -> {
                    // copy all assets
                    themeDir.listFiles().orEmpty()
                        .forEach {
                            it.copyTo(File(assetsDir, it.name))
                        }
                }
                previewImage != null -> {
                    ThemeFileSet(
                        mainFile = File(assetsDir, "main.jpg"),
                        widgetOptimizedFile = File(assetsDir, "widget_optimized.jpg"),
                    ).apply {
                        mainFile?.let {
                            it.outputStream().use { stream ->
                                previewImage.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                            }
                        }
                        widgetOptimizedFile?.let {
                            // Each side is divided by three using integer division: a 1080x1920
                            // preview gives 360x640, written at JPEG quality 100.
                            it.outputStream().use { stream ->
                                Bitmap.createScaledBitmap(
                                    previewImage,
                                    previewImage.width / 3,
                                    previewImage.height / 3,
                                    true
                                ).compress(Bitmap.CompressFormat.JPEG, 100, stream)
                            }
                        }
                    }
                }
            }
            // The stored theme.json carries the new id, and that id is the value the suspend call
            // returns.
            val themeWithNewId = theme.copy(id = newId)
            File(assetsDir, "theme.json")
                .also {
                    it.writeText(getDefaultJson().encodeToString(themeWithNewId))
                }
            newId
        }
    }
}
