/*
 * Builds asset-relative path strings for theme audio, fonts, frames, backgrounds, videos and
 * details. Only loadThemeDetails resolves a path, placing the details path under the app's filesDir.
 * A null asset name is rendered as the text "null" in the path.
 */
package com.velmerel.managers

import android.content.Context
import app.ui.tables.ThemeAssets
import app.ui.tables.readThemeAssets
import java.io.File

object ThemePaths {
    fun getAssetAudioPath(assetName: String?) = "themes/assets/${assetName}.mp3"

    fun getFontPath(file: String) = "themes/fonts/${file}"

    fun getAssetFramePath(assetName: String?) = "themes/assets/${assetName}_frame.jpg"

    fun getBackgroundPath(backgroundName: String?) = "themes/backgrounds/${backgroundName}.jpg"

    fun loadThemeDetails(context: Context, themeId: String): ThemeAssets {
        return readThemeAssets(File(context.filesDir, getDetailsPath(themeId)))
    }

    fun getDetailsPath(id: String) = "themes/details/${id}"

    fun getAssetVideoPath(assetName: String?) = "themes/assets/${assetName}.mp4"
}
