package an

/** The plan a special-event paywall offers: the lifetime offer, or the yearly plan. */
enum class PlanType {
    Lifetime,
    Yearly
}
