/*
 * Builds asset-relative path strings for theme audio, fonts, frames, backgrounds, videos and
 * details. Only openThemeFile resolves a path, placing the details path under the app's filesDir.
 * A null asset name is rendered as the text "null" in the path.
 */
package com.velmerel.managers

import android.content.Context
import app.ui.tables.FileSet
import app.ui.tables.themeAssetsFor
import java.io.File

object ThemePaths {
    fun getThemeAudioPath(assetName: String?) = "themes/assets/${assetName}.mp3"

    fun getThemeFontPath(file: String) = "themes/fonts/${file}"

    fun getThemeFramePath(assetName: String?) = "themes/assets/${assetName}_frame.jpg"

    fun getThemeBackgroundPath(backgroundName: String?) = "themes/backgrounds/${backgroundName}.jpg"

    fun openThemeFile(context: Context, themeId: String): FileSet {
        val file = File(context.filesDir, getThemeDetailsPath(themeId))
        return themeAssetsFor(file)
    }

    fun getThemeDetailsPath(id: String) = "themes/details/${id}"

    fun getThemeVideoPath(assetName: String?) = "themes/assets/${assetName}.mp4"
}
