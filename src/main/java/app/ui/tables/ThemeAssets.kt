package app.ui.tables

import java.io.File

/**
 * The files of a downloaded theme, in the order readThemeAssets finds them (main, widget_optimized, frame, audio,
 * widget_square, widget_horizontal, widget_portrait, widget_vertical).
 * Only backgroundFile and widgetOptimized must be passed; every other location defaults to null.
 */
class ThemeAssets(
    val backgroundFile: File?,
    val widgetOptimized: File?,
    val frame: File? = null,
    val audio: File? = null,
    val widgetSquare: File? = null,
    val widgetHorizontal: File? = null,
    val widgetPortrait: File? = null,
    val widgetVertical: File? = null
) {

}

/**
 * The argument order follows ThemeAssets' constructor. Any file that is not found is null.
 */
fun readThemeAssets(rootDir: File): ThemeAssets = ThemeAssets(
    findAssetFile(rootDir, "main"),
    findAssetFile(rootDir, "widget_optimized"),
    findAssetFile(rootDir, "frame"),
    findAssetFile(rootDir, "audio"),
    findAssetFile(rootDir, "widget_square"),
    findAssetFile(rootDir, "widget_horizontal"),
    findAssetFile(rootDir, "widget_portrait"),
    findAssetFile(rootDir, "widget_vertical")
)

/**
 * A missing or unreadable directory counts as empty. Files match by name without extension, so
 * "main.jpg" matches "main". If several files match, the first in listing order wins.
 */
private fun findAssetFile(dir: File, name: String): File? =
    (dir.listFiles() ?: emptyArray()).firstOrNull { it.nameWithoutExtension == name }
