/*
 * Two checks on a theme preview's cover: a non-empty source, and a transparent type.
 */
package themes.picker

import app.content.MediaType2
import com.velmerel.model.themes.ThemePreview

fun ThemePreview.hasCover(): Boolean = cover.source.isNotEmpty()

fun ThemePreview.isTransparent(): Boolean {
    return cover.type == MediaType2.transparent
}
