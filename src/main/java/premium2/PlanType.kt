package premium2

/**
 * The plan picked on a paywall; the spelling "anual" is the name the screens and analytics use.
 */
enum class PlanType {
    anual,
    monthly,
    weekly,
    lifetime,
    sale
}
