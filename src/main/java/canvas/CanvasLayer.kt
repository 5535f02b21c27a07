package canvas

import android.content.Context
import android.graphics.Canvas

/** One layer of a rendered card (share image, wallpaper), drawn over the layers before it. */
interface CanvasLayer {
    fun draw(context: Context, canvas: Canvas)
}

/** Draws the layers in list order, so the first one ends up at the bottom. */
fun List<CanvasLayer>.drawAll(context: Context, canvas: Canvas) {
    forEach { it.draw(context, canvas) }
}

object LayerDrawer {
    fun drawLayers(layers: List<CanvasLayer>, context: Context, canvas: Canvas) {
        layers.drawAll(context, canvas)
    }
}
