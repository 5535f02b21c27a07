/*
 * Immutable pose, scale, outfit and offsets; outfit defaults to empty and offsets to zero.
 */
package app.ui.tables

import app.scene.MascotOutfit
import app.scene.Pose

internal class AvatarState(
    val pose: Pose,
    val scale: Double,
    val outfit: MascotOutfit = MascotOutfit.Empty,
    val offsetX: Float = 0f,
    val offsetY: Float = 0f,
)
