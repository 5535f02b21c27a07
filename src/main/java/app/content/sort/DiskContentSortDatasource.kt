/*
 * Reads and writes the category sort index as JSON in app storage under a per-language path,
 * falling back to a bundled raw resource when no saved file exists. Loading parses with the
 * default Gson and then replaces the name of the "myown" category with a localized string. Saving
 * serializes with a different Gson instance. Failures are logged or recorded, not thrown, so
 * callers get null or a skipped write.
 */
package app.content.sort

import android.content.Context
import app.common.util.withLocale
import app.common.util.logFailure
import app.common.util.logWithTag
import app.common.util.recordException
import app.resources.ImageRes
import app.resources.ResourceIds
import app.serialization.JsonConfig
import app.serialization.getDefaultGson
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Reader
import kotlin.io.use

class DiskContentSortDatasource(
    private val context: Context = ServiceLocator.context.withLocale(),
    private val path: String = "content/%s/remote_categories.json",
    private val language: String = SettingsManager.getLanguage()
) {
    companion object

    fun loadIndex(): ContentSortIndex? {
        // path is a format template: with the default path and language "en", the file is
        // filesDir/content/en/remote_categories.json.
        val file = File(context.filesDir, path.format(language))
        val exists = file.exists()
        logWithTag(
            "DiskContentSortDatasour",
            if (exists) "Local sections.json found" else "Local sections.json not found, loading raw"
        )
        // Every stage runs inside the Result chain, so a missing resource, an unreadable stream or
        // malformed JSON all end as a logged null.
        return runCatching {
            if (exists) FileInputStream(file) else context.resources.openRawResource(ImageRes.remote_categories)
        }.mapCatching { inputStream ->
            BufferedReader(InputStreamReader(inputStream, Charsets.UTF_8), 8 * 1024)
        }.mapCatching { reader ->
            parseIndex(reader)
        }
            .logFailure()
            .getOrNull()
    }

    fun saveIndex(data: ContentSortIndex) {
        try {
            val file = File(
                context.filesDir,
                path.format(language)
            )
            file.parentFile?.mkdirs()
            // An existing file is overwritten. use closes the writer even if toJson or write
            // throws, and that exception then reaches the catch, where it is only recorded.
            BufferedWriter(OutputStreamWriter(FileOutputStream(file), Charsets.UTF_8), 8 * 1024).use { writer ->
                writer.write(JsonConfig.titleGson.toJson(data))
            }
        } catch (e: Exception) {
            e.recordException()
        }
    }

    // -------------------------------------------------------------
    // Hook: reemplaza el name de la categoría con slug "myown"
    // por el string localizado (string.your_positive_self).
    // Se aplica en memoria al momento de parsear.
    // -------------------------------------------------------------

    private fun parseIndex(reader: Reader): ContentSortIndex {
        // Closing the reader also closes the underlying file or resource stream once parsing
        // finishes.
        val rawIndex = reader.use {
            getDefaultGson().fromJson(it, ContentSortIndex::class.java)
        }
        return localizeCustomCategory(rawIndex)
    }

    /**
     * Builds new sections through copy rather than changing the parsed index, and keeps categories
     * with other slugs as the same objects.
     */
    private fun localizeCustomCategory(index: ContentSortIndex): ContentSortIndex {
        val localizedName = context.getString(ResourceIds.your_positive_self)
        return index.copy(
            sections = index.sections.map { section ->
                section.copy(
                    categories = section.categories.map { category ->
                        // Solo transformamos si coincide el slug
                        val isOwnPositive =
                            category.slug == "myown"

                        if (isOwnPositive) {
                            category.copy(
                                name = localizedName
                            )
                        } else category
                    }.toMutableList()
                )
            }
        )
    }

}
