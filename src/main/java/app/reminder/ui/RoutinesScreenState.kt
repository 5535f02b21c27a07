/*
 * Holds the routines screen data: the routine list, FAQ visibility and premium flag.
 */
package app.reminder.ui

import com.velmerel.model.Routine

data class RoutinesScreenState(
    val routines: List<Routine> = emptyList(),
    val showFaq: Boolean = false,
    val isPremium: Boolean = false,
)
