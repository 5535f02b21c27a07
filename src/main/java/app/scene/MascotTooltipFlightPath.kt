package app.scene

/** The points that drive a mascot tooltip flight, with its scale. */
data class MascotTooltipFlightPath(
    val origin: TripPoint,
    val exit: TripPoint,
    val entry: TripPoint,
    val scale: Double,
)
