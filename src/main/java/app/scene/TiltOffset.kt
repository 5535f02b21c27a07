package app.scene

/** A tilt of the mascot, each axis normalised to -1..1. */
data class TiltOffset(val x: Double, val y: Double)
