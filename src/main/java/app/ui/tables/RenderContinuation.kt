/*
 * Loads a square widget-art bitmap, passing size as both width and height.
 */
package app.ui.tables

import android.content.Context
import app.widget2.ArtKind
import app.widget2.WidgetArtRenderer

internal fun renderArt(context: Context, source: ArtKind, size: Int) =
    WidgetArtRenderer.loadBitmap(context, source, size, size)
