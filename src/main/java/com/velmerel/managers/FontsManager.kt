/*
 * Resolves font names from a catalog bundled in assets to Android Typeface objects. It loads them
 * from files under the app's files directory and downloads missing files from a remote endpoint.
 * The catalog is parsed once, on first access, and each lookup matches entries by exact name and
 * maps the entry's file to a local path. Loaded typefaces go into a 40-entry LruCache keyed by
 * font name, which both getTypeface and the Flow from observeFont read and fill. Both paths end in
 * the bundled AppFonts.DEFAULT font when nothing else can be loaded.
 */
package com.velmerel.managers

import android.content.Context
import android.graphics.Typeface
import android.util.Log
import android.util.LruCache
import androidx.core.content.res.ResourcesCompat
import com.velmerel.model.Font
import download2.ResourceDownloader
import java.io.File
import app.serialization.getDefaultJson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onEmpty
import app.network.Endpoint
import app.network.toUri
import resources.AppFonts
import app.themes2.ThemeCatalog
import app.common.util.firstParentFile
import app.common.util.logFailure
import app.common.util.logWithTag

class FontsManager(private val context: Context) {

    // Cache of loaded typefaces
    private val typefaceCache = LruCache<String, Typeface>(40)

    // Lazy list of fonts from JSON
    @get:JvmName("parsedFonts")
    private val fonts: List<Font> by lazy {
        // Parsed on first use only; a failed parse yields an empty list, so every later lookup
        // finds no font.
        parseFontList("themes_fonts.json")
    }

    companion object

    private fun fontList() = fonts

    // Custom exception for font not found
    private class FontNotFoundException : Throwable() {
        /**
         * Returning this skips stack capture; the exception only signals a missing font to the
         * runCatching in getTypeface.
         */
        override fun fillInStackTrace(): Throwable = this
    }

    /**
     * Get local file for a font file name.
     */
    private fun localFile(name: String): File {
        // ThemePaths supplies a path relative to context.filesDir, so downloads and loads agree on
        // the same location.
        val path = ThemePaths.getFontPath(name)
        return File(context.filesDir, path).firstParentFile()
    }

    /**
     * Load Typeface for a given font name.
     */
    private fun loadTypeface(name: String): Typeface {
        // Try cache
        typefaceCache.get(name)?.let { return it }

        // A name absent from the catalog leaves file null and is reported exactly like a missing
        // file.
        val font = fontList().find { it.name == name }
        val file = font?.let { localFile(it.file) }

        if (file == null || !file.exists()) {
            throw FontNotFoundException()
        }

        // The cache is written only after creation succeeds; an exception from createFromFile
        // reaches the caller.
        return Typeface.createFromFile(file).also {
            typefaceCache.put(name, it)
        }
    }

    /**
     * Parse a JSON file from assets into List<Font>.
     */
    private fun parseFontList(fileName: String): List<Font> {
        return runCatching {
            // The whole asset is read into memory and decoded as UTF-8; a missing asset or bad
            // JSON is logged and becomes an empty list.
            val jsonString = context.assets.open(fileName).use { it.readBytes() }.decodeToString()
            getDefaultJson().decodeFromString<List<Font>>(jsonString)
        }.logFailure().getOrDefault(emptyList())
    }

    // ───────────────────────
    // Public API
    // ───────────────────────

    fun getFonts(): List<Font> = fontList()

    /**
     * Case-insensitive prefix match in catalog order, so "serif" returns the first entry whose
     * name starts with "Serif", and an empty string returns the first entry.
     */
    fun findFont(currentFont: String): Font? =
        fontList().firstOrNull { it.name.replace("-", "-").lowercase().startsWith(currentFont, ignoreCase = true) }

    fun availableFonts(): List<Font> = getFonts()

    private fun fontFilePath(font: Font): String =
        Endpoint.FontPath(font.file).toUri().toString()

    /**
     * Get Typeface for a font name, falling back to current theme font or default.
     */
    fun getTypeface(fontName: String): Typeface {
        // Tries the requested name, then the current theme's font, then the bundled default,
        // logging each failed step.
        var result = runCatching { loadTypeface(fontName) }
        if (result.isFailure) Log.e("FontsManager", "Font: $fontName not found")
        if (result.isFailure) result = runCatching { loadTypeface(ThemeManager.currentTheme().font) }
        if (result.isFailure) Log.e("FontsManager", "Font: ${ThemeManager.currentTheme().font} not found")
        if (result.isFailure) return ResourcesCompat.getFont(context, AppFonts.DEFAULT)!!
        return result.getOrThrow()
    }

    /**
     * Suspend call to download and cache a font file.
     */
    suspend fun downloadFont(font: Font) {
        // Existence alone counts as already downloaded; unlike observeFont, the file size is not
        // checked here.
        val file = localFile(font.file)
        if (file.exists()) return

        // A failed download is only logged and the function returns normally.
        ResourceDownloader.downloadToFile(fontFilePath(font), file).onFailure {
            logWithTag("FontsManager", "Error when downloading ${font.file}")
        }
    }

    fun observeFont(fontName: String, fontFile: String): Flow<Typeface?> {
        logWithTag("FontsManager", "fontOf() called with: fontName = $fontName, fontFile = $fontFile")

        // Check cache
        typefaceCache.get(fontName)?.let { return flowOf(it) }

        // 1) Local file
        val localFlow: Flow<Typeface?> = flow {
            // The catalog entry's file wins; the fontFile argument is used only when the name is
            // not in the catalog. Empty files are skipped, and a load error is sent to analytics
            // and emits nothing, which lets onEmpty fall through to the download.
            val font = fontList().find { it.name == fontName }
            val file = font?.let { localFile(it.file) } ?: localFile(fontFile)
            if(file.exists() && (file.length() > 0L)) {
                val typeface: Typeface? = try { Typeface.createFromFile(file) }
                catch (e: Exception) {
                    AnalyticsManager2.registerAction("FontBug", mapOf("font" to fontName, "file" to fontFile))
                    null
                }
                if (typeface != null) emit(typeface)
            }
        }

        // 2) Remote download
        val downloadFlow: Flow<Typeface?> = flow {
            val font = fontList().find { it.name == fontName }
            // Ends without emitting when the name is not in the catalog; otherwise the URL is
            // built from fontFile but written to the catalog entry's path.
            val file = font?.let { localFile(it.file) } ?: return@flow

            val url = Endpoint.FontPath(fontFile).toUri().toString()

            // A failure in either the download or the load is recovered with the default font, so
            // onFailure is reached only if getFont itself throws.
            val result = ResourceDownloader.downloadToFile(url, file).mapCatching { path ->
                // After downloading, try to load the typeface
                Typeface.createFromFile(path)
            }.recoverCatching {
                // If anything failed (download or createFromFile), use default app font
                ResourcesCompat.getFont(context, AppFonts.DEFAULT)!!
            }

            result.onSuccess { typeface ->
                emit(typeface)
            }.onFailure { throwable ->
                throwable.printStackTrace()
            }
        }

        // 3) Fallback default
        val defaultFlow: Flow<Typeface?> = flow {
            emit(ResourcesCompat.getFont(context, AppFonts.DEFAULT)!!)
        }

        // An empty local flow switches to the download, and onEach caches whatever either emits,
        // including a recovered default. The final default applies only when both emit nothing,
        // and it is not cached because it sits after onEach.
        return localFlow.onEmpty { emitAll(downloadFlow) }.onEach { typefaceCache.put(fontName, it) }.onEmpty { emitAll(defaultFlow) }
    }

}
