package app.scene

/**
 * Position, scale and timing of the mascot's tooltip flight.
 */
internal data class MascotTooltipFlight(
  val offset: MascotOffset = MascotOffset(0.0, 0.0),
  val scale: Double = 1.0,
  val air: Double = 0.0,
  val heading: Double = 0.0,
  /** Null when there is no landing. */
  val landing: Double? = null,
  val crouch: Double = 0.0,
  val delay: Double = 0.0,
  val presence: Double = 1.0,
)
