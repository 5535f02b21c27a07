package app.scene

/** Where a welcome greeting sits around the mascot ([x], [y] in radii) and its [angle] in degrees. */
data class GreetingPlacement(val x: Double, val y: Double, val angle: Double)
