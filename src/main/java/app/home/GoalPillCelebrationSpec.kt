/*
 * Immutable pairing of an id with a center offset.
 */
package app.home

import androidx.compose.ui.geometry.Offset

data class GoalPillCelebrationSpec(
    val id: Int,
    val center: Offset,
)
