/*
 * Immutable pairing of an id with start and target offsets.
 */
package app.home

import androidx.compose.ui.geometry.Offset

data class GoalPillFlightSpec(
    val id: Int,
    val start: Offset,
    val target: Offset,
)
