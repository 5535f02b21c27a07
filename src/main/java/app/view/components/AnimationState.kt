/*
 * Holds a screen together with an integer step as one comparable value.
 */
package app.view.components

import com.velmerel.model.Screen

internal data class AnimationState(
    val screen: Screen,
    val step: Int,
)
