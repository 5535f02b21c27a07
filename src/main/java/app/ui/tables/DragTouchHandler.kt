/*
 * Turns one pointer's press into mascot input events: a release that never moved farther than
 * touchRange gives a Tap at the press point, and movement past it sends Pet events, followed by
 * Release on lift.
 */
package app.ui.tables

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.hypot
import app.scene.InputEvent

internal suspend fun PointerInputScope.DragTouchHandler(touchRange: Float, handle: (InputEvent) -> Unit) {
    awaitEachGesture {
        val first = awaitFirstDown(requireUnconsumed = false)
        var dragged = false

        while (true) {
            // Only the pointer that started the gesture is followed; once dragged is set it stays
            // set, and each event beyond range sends another Pet with x as a width fraction (50 on
            // width 200 gives 0.25).
            val change = awaitPointerEvent().changes.firstOrNull { it.id == first.id }
            if (change == null || !change.pressed) {
                if (dragged) {
                    handle(InputEvent.Release.INSTANCE)
                } else {
                    // Tap position relative to the touch area size
                    handle(InputEvent.Tap((first.position.x / size.width).toDouble(), (first.position.y / size.height).toDouble()))
                }
                return@awaitEachGesture
            }
            val delta = change.position - first.position
            if (hypot(delta.x, delta.y) > touchRange) {
                handle(InputEvent.Pet((change.position.x / size.width).toDouble()))
                dragged = true
            }
        }
    }
}
