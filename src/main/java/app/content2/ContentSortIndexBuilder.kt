/*
 * Loads and saves the category sort index as JSON under the app's files directory, in a
 * per-language subfolder built from the path pattern. loadIndex prefers the saved file and falls
 * back to a bundled raw resource when none exists. Both routes go through parseIndex, which closes
 * the reader and gives the "myown" category a localized name. saveIndex writes to the same path,
 * so after a save the next loadIndex reads that file instead of the bundled one.
 */
package app.content2

import android.content.Context
import app.json.JsonUtils
import app.resources.ImageRes
import app.res.StringIds
import app.util.Logger2
import app.common.util.withLocale
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.Reader

/**
 * The defaults are evaluated when the builder is constructed, so the language is fixed for each
 * instance; a later language change needs a new builder to reach the other file.
 */
class ContentSortIndexBuilder(
    private val context: Context = ServiceLocator.context.withLocale(),
    private val path: String = "content/%s/remote_categories.json",
    private val language: String = SettingsManager.getLanguage()
) {
    companion object

    fun loadIndex(): ContentSortIndex? {
        // With path "content/%s/remote_categories.json" and language "en" this resolves to
        // filesDir/content/en/remote_categories.json.
        val local = File(context.filesDir, String.format(path, language))

        if (!local.exists()) {
            Logger2.debug("DiskContentSortDatasour", "Local sections.json not found, loading raw")
            // Open or parse errors are logged and turned into null, so callers get no index rather
            // than an exception.
            return Logger2.logFailure(runCatching {
                BufferedReader(
                    InputStreamReader(
                        context.resources.openRawResource(ImageRes.remote_categories),
                        Charsets.UTF_8
                    ), DEFAULT_BUFFER_SIZE
                )
            }.mapCatching { parseIndex(it) }).getOrNull()
        }

        Logger2.debug("DiskContentSortDatasour", "Local sections.json found")
        return Logger2.logFailure(runCatching {
            BufferedReader(
                InputStreamReader(FileInputStream(local), Charsets.UTF_8),
                DEFAULT_BUFFER_SIZE
            )
        }.mapCatching { parseIndex(it) }).getOrNull()
    }

    fun saveIndex(data: ContentSortIndex) {
        try {
            val out = File(context.filesDir, String.format(path, language))
            // The language folder may not exist on the first save, and opening the output stream
            // needs it.
            out.parentFile?.mkdirs()

            BufferedWriter(OutputStreamWriter(out.outputStream(), Charsets.UTF_8), DEFAULT_BUFFER_SIZE)
                .use { it.write(JsonUtils.getDefaultGson().toJson(data)) }
        } catch (ex: Exception) {
            // Write failures are logged and swallowed, so the caller is not told that the save
            // failed.
            Logger2.error(ex)
        }
    }

    private fun parseIndex(input: Reader): ContentSortIndex {
        return input.use {
            JsonUtils.getDefaultGson().fromJson(it, ContentSortIndex::class.java)
        }.localizeMyOwn()
    }

    private fun ContentSortIndex.localizeMyOwn(): ContentSortIndex {
        val myOwn = context.getString(StringIds.myOwnCategory)
        // Builds a new index from copied sections; only categories whose slug is exactly "myown"
        // get the localized name, and all others are kept unchanged.
        return copy(
            sections = sections.map { section ->
                section.copy(
                    categories = section.categories.map { category ->
                        if (category.slug == "myown") {
                            category.copy(name = myOwn)
                        } else category
                    }.toMutableList()
                )
            }
        )
    }

}
