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
    val thumbs: File? = null,
    val pages: File? = null,
    val index: File? = null,
    val temp: File? = null,
    val meta: File? = null,
    val log: File? = null
) {

}
