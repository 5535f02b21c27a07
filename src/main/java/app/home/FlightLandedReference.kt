/*
 * Wraps a FeedController so its onFlightLanded can be passed as an (Int) -> Unit.
 */
package app.home

/** Function reference to [FeedController.onFlightLanded]. */
class FlightLandedReference(private val receiver: FeedController) : (Int) -> Unit {
    override fun invoke(value: Int) = receiver.onFlightLanded(value)
}
