/*
 * Holds the product ids each paywall plan offers, plus which plan starts selected.
 */
package premium2

data class AppProductsBucket(
    val annualProductId: String = "",
    val monthlyProductId: String = "",
    val saleProductId: String = "",
    val lifetimeProductId: String = "",
    val selected: PlanType = PlanType.anual
)
