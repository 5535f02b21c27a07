package mascot

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import app.scene.MascotSceneLight
import app.scene.TiltOffset
import kotlin.math.PI
import kotlin.math.sin

/** The colours of the mascot's effects. */
object MascotColors {
    /** The liquid the mascot fills with. */
    val fill = Color(0xFF5BB8F5)
}

/**
 * The fill: from its start time the mascot fills up like a glass over 1.2 s, floats a little while
 * full, and empties again; after [DURATION] seconds it is over.
 */
object FillEffect {
    private const val DURATION = 3.0

    private fun elapsed(start: Double?, time: Double): Double? {
        if (start == null) return null
        val t = time - start
        return if (t < 0.0 || t > DURATION) null else t
    }

    /** How far the mascot floats up (artwork units, negative is up), or null when no fill runs. */
    fun offset(start: Double?, time: Double): Double? {
        val t = elapsed(start, time) ?: return null
        return -sin(PI * t / DURATION) * 12.0
    }

    /** How strongly the fill shows, 0..1: in over 0.2 s, out over the last 0.4 s. */
    fun amount(start: Double?, time: Double): Double {
        val t = elapsed(start, time) ?: return 0.0
        return minOf(t / 0.2, (DURATION - t) / 0.4, 1.0)
    }

    /** How full the mascot is, 0..1. */
    fun depth(start: Double?, time: Double): Double {
        val t = elapsed(start, time) ?: return 0.0
        return minOf(t / 1.2, 1.0)
    }
}

fun applyFillOffset(pose: MascotPose, offset: Double) {
    pose.bob += offset
}

/** The artwork y of the fill's surface: the body's foot at 280 when empty, its top at 70 when full. */
fun fillLineY(fillLevel: Float): Float = 280f - 210f * fillLevel.coerceIn(0f, 1f)

/** Tints what lies below the fill line toward the fill colour, keeping its light and dark. */
fun fillColorMatrix(): ColorMatrix {
    val fill = MascotColors.fill
    return ColorMatrix(
        floatArrayOf(
            0.2126f * fill.red, 0.7152f * fill.red, 0.0722f * fill.red, 0f, 40f,
            0.2126f * fill.green, 0.7152f * fill.green, 0.0722f * fill.green, 0f, 40f,
            0.2126f * fill.blue, 0.7152f * fill.blue, 0.0722f * fill.blue, 0f, 40f,
            0f, 0f, 0f, 1f, 0f,
        )
    )
}

/** A soft glow of the fill colour behind the mascot, rippling with time. */
fun DrawScope.drawFillBackdrop(fillLevel: Float, fillStrength: Float, time: Double) {
    val radius = 110f + 10f * sin(time * 4.0).toFloat()
    drawCircle(
        brush = Brush.radialGradient(
            listOf(MascotColors.fill.copy(alpha = 0.35f * fillStrength), Color.Transparent),
            center = Offset(120f, fillLineY(fillLevel)),
            radius = radius,
        ),
        radius = radius,
        center = Offset(120f, fillLineY(fillLevel)),
    )
}

/** Lights the mascot: a halo behind it and a rim on the side the light comes from. */
class MascotLighting {
    fun draw(
        scope: DrawScope,
        light: MascotSceneLight,
        scale: Float,
        haloRadius: Float,
        layer: GraphicsLayer,
        content: DrawScope.() -> Unit,
    ) = with(scope) {
        if (!light.isLit) {
            content()
            return@with
        }
        val center = Offset(size.width / 2f, size.height / 2f)
        // The light comes from the side opposite to where it shines.
        val source = center - light.toward * (60f * scale)
        drawCircle(
            brush = Brush.radialGradient(
                listOf(light.color.copy(alpha = light.halo.coerceIn(0f, 1f)), Color.Transparent),
                center = source,
                radius = haloRadius * 2f,
            ),
            radius = haloRadius * 2f,
            center = source,
        )
        layer.record { content() }
        drawLayer(layer)
        // The rim: an arc of the light's colour along the body's lit edge.
        val width = 180f * scale
        val height = 210f * scale
        val topLeft = Offset(center.x - width / 2f, size.height - 20f * scale - height)
        val angle = Math.toDegrees(kotlin.math.atan2(-light.toward.y, -light.toward.x).toDouble()).toFloat()
        drawArc(
            color = light.color.copy(alpha = light.rim.coerceIn(0f, 1f)),
            startAngle = angle - 40f,
            sweepAngle = 80f,
            useCenter = false,
            topLeft = topLeft,
            size = androidx.compose.ui.geometry.Size(width, height),
            style = Stroke(4f * scale),
        )
    }
}

/** The device's tilt from its accelerometer, -1..1 on each axis, while in composition. */
@Composable
fun rememberMascotTilt(): State<TiltOffset> {
    val context = LocalContext.current
    val tilt = remember { mutableStateOf(TiltOffset(0.0, 0.0)) }
    DisposableEffect(context) {
        val manager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        val sensor = manager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                val x = (-event.values[0] / SensorManager.GRAVITY_EARTH).toDouble().coerceIn(-1.0, 1.0)
                val y = (event.values[1] / SensorManager.GRAVITY_EARTH).toDouble().coerceIn(-1.0, 1.0)
                tilt.value = TiltOffset(x, y)
            }

            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) = Unit
        }
        if (sensor != null) manager.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI)
        onDispose { manager?.unregisterListener(listener) }
    }
    return tilt
}

/** Leans the mascot with the device's tilt: up to 8 degrees and a tenth of its size sideways. */
fun Modifier.mascotTilt(tilt: State<TiltOffset>, baseSize: Dp): Modifier = graphicsLayer {
    val offset = tilt.value
    rotationZ = (offset.x * 8.0).toFloat()
    translationX = (offset.x * baseSize.toPx() * 0.1).toFloat()
    translationY = (offset.y * baseSize.toPx() * 0.05).toFloat()
}
