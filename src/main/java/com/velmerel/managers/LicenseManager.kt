/*
 * Loads font license entries and the OFL license text from app assets on the IO dispatcher and
 * shapes them for display. motivationLicenses lists the theme font folder, parses the license JSON
 * and sorts it by lowercased name. It then keeps entries tied to the "motivation" flavor or to a
 * font found in that folder. A failed asset read is logged and treated as empty, so both calls
 * return empty results rather than throwing.
 */
package com.velmerel.managers

import android.content.Context
import com.velmerel.Quotes
import app.serialization.getDefaultJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import app.util.Logger2

object LicenseManager {
    private val appContext: Context get() = Quotes.context

    suspend fun motivationLicenses(): List<FontLicense> = withContext(Dispatchers.IO) {
        // A failed or null listing becomes an empty set, so only flavor matches can pass the
        // filter.
        val themeFontFiles = runCatching { appContext.assets.list("theme_fonts") }
            .getOrNull()
            .orEmpty()
            .toSet()
        val licenses = readAsset("licenses/fonts.json")
            ?.let(::parseLicenses)
            .orEmpty()
        filterLicenses(licenses, "motivation", themeFontFiles)
    }

    /**
     * An entry with flavors [] and fonts ["A.ttf"] passes only when "A.ttf" is among the theme
     * files.
     */
    fun filterLicenses(
        licenses: List<FontLicense>,
        flavor: String,
        themeFontFiles: Set<String>
    ): List<FontLicense> = licenses.filter { license ->
        flavor in license.uiFlavors || license.fonts.any { font -> font in themeFontFiles }
    }

    suspend fun oflText(): String = withContext(Dispatchers.IO) {
        formatLicenseText(readAsset("licenses/OFL.txt").orEmpty())
    }

    fun parseLicenses(json: String): List<FontLicense> = getDefaultJson().decodeFromString<List<FontLicense>>(json)
        .sortedBy { it.name.lowercase() }

    /**
     * Line endings are normalized and paragraphs are split on blank lines that may hold
     * whitespace. Dash-only lines are dropped, the rest are joined with spaces, and paragraphs are
     * rejoined with one blank line.
     */
    fun formatLicenseText(text: String): String = text.replace("\r\n", "\n")
        .trim()
        .split(Regex("\n\\s*\n"))
        .map { paragraph ->
            val lines = paragraph.lines().map(String::trim)
                .filter { line -> line.any { char -> char != '-' } }
            // An all-caps first line is kept apart as the paragraph heading
            val heading = lines.firstOrNull()
                ?.takeIf { line ->
                    line.any(Char::isLetter) && line == line.uppercase() && lines.size > 1
                }
            val body = lines.drop(if (heading == null) 0 else 1)
                .joinToString(" ")
                .takeIf { it.isNotEmpty() }
            // A paragraph with neither heading nor body becomes an empty string and is removed by
            // the next filter.
            listOfNotNull(heading, body).joinToString("\n")
        }
        .filter { it.isNotEmpty() }
        .joinToString("\n\n")

    private fun readAsset(path: String): String? = runCatching {
        appContext.assets.open(path).use { stream -> stream.readBytes().decodeToString() }
    }.onFailure(Logger2::error).getOrNull()
}
