/*
 * Holds a 2D view transform as Compose snapshot state, so composables that read it recompose when
 * it changes. Only update changes the transform and frameTime, accumulating gesture deltas and
 * stamping the time; isPaused can be set from outside and blocks those updates.
 */
package app.themeeditor

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

class MotionAnimator(
    zoom: Float = 1f,
    rotation: Float = 0f,
    offsetX: Float = 0f,
    offsetY: Float = 0f,
) {
    var rotation by mutableFloatStateOf(rotation)
        private set
    var zoom by mutableFloatStateOf(zoom)
        private set
    var offsetX by mutableFloatStateOf(offsetX)
        private set
    var offsetY by mutableFloatStateOf(offsetY)
        private set
    /**
     * Starts at 0, so elapsedSince called before any update returns the whole current epoch time
     * in milliseconds.
     */
    var frameTime by mutableLongStateOf(0L)
        private set
    var isPaused by mutableStateOf(false)

    fun elapsedSince(now: Long = System.currentTimeMillis()): Long {
        return now - frameTime
    }

    // Applies one transform gesture step unless paused; zoom is clamped to 0.5..5.
    fun update(deltaZoom: Float, pan: Offset, rotationDelta: Float) {
        // A paused step also leaves frameTime untouched, so elapsedSince keeps growing while
        // paused.
        if (isPaused) return
        frameTime = System.currentTimeMillis()
        // Example: zoom 4 times deltaZoom 1.5 gives 6, which is clamped to 5.
        zoom = (zoom * deltaZoom).coerceIn(0.5f, 5f)
        rotation += rotationDelta
        offsetX += pan.x
        offsetY += pan.y
    }
}
