/*
 * Immutable bundle of sizes, timing and a night flag, compared and copied field by field.
 */
package app.scene

import androidx.compose.ui.geometry.Size

data class TopicStage(
    val size: Size,
    val base: Float,
    val anchor: Float,
    val inset: Float,
    val time: Double,
    val isNight: Boolean,
)
