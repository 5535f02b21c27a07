/*
 * Draws one depth plane of a parallax scene by building a Landscape sized for a zoomed canvas and
 * running that plane's steps on it. The canvas is shifted by -margin and then scaled by zoom, so
 * scene coordinates cover the canvas plus a margin on each side. Inside each plane, dropped moves
 * groups of steps down by align times a per-group bias, so groups with a larger bias move further.
 * Steps run in source order, and later ones paint over earlier ones.
 */
package app.scene

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform

/**
 * Phase sets both margin and zoom: phase 1 on a 1080x1920 canvas gives margin 24, zoom 1.72 and a
 * scene of about 655.8x1144.2.
 */
fun DrawScope.drawLayer(layer: ScenePlane, occupancy: Float, time: Double, phase: Float, align: Float = 0f, bloom : Float = 0f, night: Boolean = false) {
    val margin = phase * 24f
    val zoom = phase * 1.72f
    val twoMargins = 2 * margin
    val sceneSize = Size((size.width + twoMargins) / zoom, (size.height + twoMargins) / zoom)
    // Converts the occupied fraction of canvas height into scene units, adding margin back because
    // the translate removes it.
    val horizon = (size.height * occupancy + margin) / zoom
    val scene = Landscape(sceneSize, time.toFloat(), horizon, bloom = bloom)
    withTransform({ translate(-margin, -margin); scale(zoom, zoom, Offset.Zero) }) {
        when (layer) {
            ScenePlane.Sky -> {
                scene.drawWater(this)
                scene.dropAndReset(this)
                dropped(align, zoom, 0.22f) {
                    scene.dropCheck(this)
                    scene.drawFarSky(this)
                }
            }
            ScenePlane.Land -> {
                dropped(align, zoom, 0.42f) { scene.dropStep(this) }
                dropped(align, zoom, 0.68f) {
                    scene.dropAndRoll(this)
                    scene.drawMidLand(this)
                }
                dropped(align, zoom, 1f) {
                    scene.dropWithDrift(this)
                    scene.drawNearLand(this)
                    scene.drawNearDetail(this)
                }
                dropped(align, zoom, 1.12f) { scene.dropAndCollect(this) }
            }
            ScenePlane.Life -> {
                dropped(align, zoom, 1f) {
                    scene.drawLifeLayer(this)
                    if (night) {
                        // Converts 26% of the canvas width into scene units and then offsets the
                        // bird 47 to the right and 12 below the horizon.
                        scene.drawBird(this, Offset((size.width * 0.26f + margin) / zoom + 47, horizon + 12), 0f)
                    }
                }
                if (night) dropped(align, zoom, 1.12f) {
                    scene.dropAtAngle(this, (WobbleWave.phaseOf(time) - 0.1).toFloat())
                }
            }
        }
    }
}

// Shifts the drawing down by a parallax amount for the given depth while the block runs.
private fun DrawScope.dropped(y: Float, scale: Float, bias: Float, block: DrawScope.() -> Unit) {
    // Dividing by scale cancels the zoom, because the translate applies inside the scaled
    // transform. For example, y 100, bias 0.5 and scale 2 give a shift of 25 scene units, which is
    // 50 canvas pixels.
    val shift = ((y * bias) / scale)
    // A zero shift skips the transform change altogether.
    if (shift == 0f) { block(); return }
    drawContext.transform.translate(0f, shift)
    // The finally block undoes the shift even if block throws, so the next group starts from the
    // unshifted transform.
    try { block() } finally { drawContext.transform.translate(-0f, -shift) }
}
