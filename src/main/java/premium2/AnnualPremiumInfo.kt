package premium2

import app.billing2.AppProduct
import java.time.temporal.ChronoUnit

/**
 * Every field has a default, so a zero-argument instance is valid. discount is the percent a year of
 * this plan saves over twelve monthly payments, 0 for none.
 */
data class AnnualPremiumInfo(
    val trialDays: Int = 0,
    val productId: String = "",
    val product: AppProduct? = null,
    val price: String = "",
    val introPrice: String = "",
    val microPrice: String = "",
    val discount: Int = 0,
) {
    /** The free trial as a count of days, or null without one. */
    val trialPeriod: TrialPeriod? get() = if (trialDays > 0) TrialPeriod(trialDays, ChronoUnit.DAYS) else null
}

/** A length of time as a count of units, such as a trial of 7 days. */
data class TrialPeriod(val count: Int, val unit: ChronoUnit)
