package app.billing

import app.billing2.AppProduct
import reminders.widget.RestoreStatus

/**
 * The special-event paywall's state: the event's offer on the yearly plan set against the regular
 * yearly plan, the lifetime offer when the event has one, and the restore in progress or its outcome.
 * Prices are blank until the products load.
 */
data class BenefitList(
    val isLoading: Boolean = false,
    val restoreStatus: RestoreStatus? = null,
    val offer: EventOffer = EventOffer(),
    val regular: RegularPrice = RegularPrice(),
    val lifetimeOffer: LifetimeOffer = LifetimeOffer(),
)

/**
 * The event's yearly product: [price] is its offer (intro) price as the store shows it, blank when it
 * has none, [fullPrice] its own price as shown, and [formattedPrice] the offer's amount in micros as text.
 */
data class EventOffer(
    val productId: String = "",
    val price: String = "",
    val fullPrice: String = "",
    val formattedPrice: String = "",
    val details: AppProduct? = null,
)

/** The regular yearly plan: [formattedPrice] as the store shows it, [price] its amount in micros. */
data class RegularPrice(
    val formattedPrice: String = "",
    val price: String = "",
    val details: AppProduct? = null,
)

/** The event's lifetime offer and the regular lifetime price it is set against, each shown and in micros. */
data class LifetimeOffer(
    val productId: String = "",
    val price: String = "",
    val micros: String = "",
    val fullPrice: String = "",
    val fullMicros: String = "",
)
