/*
 * Pairs a bubble box with a tail offset, with data-class equality.
 */
package app.scene

data class MascotTooltipPlacement(
    val bubble: MascotBox,
    val tailOffset: Double,
)
