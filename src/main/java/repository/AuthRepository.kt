package repository

import android.content.Context
import app.onboarding.scheduleTrialReminder as scheduleTrialAlarm
import com.velmerel.managers.ProductPreferences
import premium2.AnnualPremiumInfo

/** The onboarding paywall's trial reminder: how many hours before the trial ends it fires, and its scheduling. */
object AuthRepository {

    /** A day before the trial ends. */
    fun defaultLeadHours(): Int = 24

    /** The trial length stored for the annual product when the store gave one, else the paywall's own. */
    fun trialDaysOf(annual: AnnualPremiumInfo): Int =
        ProductPreferences.getTrialTime(annual.productId).takeIf { it > 0 } ?: annual.trialDays

    /** Schedules the reminder [hours] before the end of [productId]'s trial, when the user turned it on and the product has one. */
    fun scheduleTrialReminder(context: Context, productId: String, isEnabled: Boolean, hours: Int) {
        if (!isEnabled) return
        val trialDays = ProductPreferences.getTrialTime(productId)
        if (trialDays <= 0) return
        scheduleTrialAlarm(context, trialDays, hours.toLong())
    }
}
