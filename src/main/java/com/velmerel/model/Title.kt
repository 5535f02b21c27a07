/*
 * Stores per-language titles and picks one for a language code, falling back to a default string.
 */
package com.velmerel.model

import androidx.annotation.Keep
import com.velmerel.managers.SettingsManager

@Keep
class Title(
    val localeTitles: Map<String, String>,
    val default: String = ""
) {

    constructor(vararg entries: Pair<String, String>) : this(
        mapOf(*entries),
        ""
    )

    /**
     * Devuelve el titulo acorde al lenguaje seleccionado
     */
    fun getTitleLanguage( language : String = SettingsManager.getLanguage() ): String {
        // The code zh_rtw reads the zh-tw entry; any missing entry yields default, which the
        // vararg constructor sets to an empty string.
        return if(language == "zh_rtw") localeTitles["zh-tw"] ?: default else localeTitles[language] ?: default
    }

    /** The title in the app's language. */
    val titleLanguage: String get() = getTitleLanguage()

    override fun toString(): String {
        return "Title(localeTitles=$localeTitles)"
    }
}
