/*
 * Decides whether the motivation sale offer may be shown, and maps screen origin keys to display
 * labels. shouldShowMotivationOffer runs its checks in order: promo flavor, premium status, then
 * isEligible on days since access against days since the normal sale offer was last shown, then a
 * seven-day gap since the date saveCurrentDate last stored. saveCurrentDate and savedDate share
 * one SettingsManager value, written and parsed as yyyyMMdd.
 */
package com.velmerel.managers

import app.schedule.ReminderCadence
import interruption.InterruptionHistory
import app.util.DateFormatter
import java.util.Date
import java.util.Locale

object OfferPolicy {
    private val PROMO_FLAVORS = setOf("vocabulary", "zalrovia", "motivation", "biblewidgets", "iam")

    private val displayNames = mapOf(
        "Stats" to "Stats",
        "Category" to "Categories",
        "themes" to "Themes",
        "Mix" to "Themes",
        "Button Main" to "Crown",
        "Button Settings" to "Profile",
        "Games Library" to "Practice",
        "Practice" to "Practice",
        "Chat" to "Chat",
        "Quiz" to "Quiz"
    )

    val originKeys: Set<String> get() = displayNames.keys

    fun getDisplayName(origin: String): String = displayNames[origin] ?: origin

    /**
     * Null when no timestamp was recorded (zero or negative), which isEligible treats as eligible.
     */
    private val saleOfferDays: Int?
        get() {
            val time = InterruptionHistory.getLastShownTimestamp("normalSaleOffer")
            if (time <= 0) return null
            return DateFormatter.daysBetween(Date(time), Date())
        }

    private val savedDate: Date?
        get() = SettingsManager.getDateSaleCascadeShowed()?.let {
            DateFormatter.parse(it, "yyyyMMdd", Locale.ENGLISH)
        }

    fun saveCurrentDate() {
        SettingsManager.setDateSaleCascadeShowed(DateFormatter.format(Date(), "yyyyMMdd"))
    }

    /**
     * A null or -1 saleDays always passes; otherwise saleDays must reach the cadence limit, so a
     * limit of 5 rejects 3 and accepts 5. With the GROUP_A day-2 limit of Int.MAX_VALUE, only
     * null, -1 or Int.MAX_VALUE pass.
     */
    fun isEligible(days: Int, saleDays: Int?, modifier: ReminderCadence? = ReminderCadence.fromFlavor("motivation")): Boolean {
        if (modifier == null) return false
        if (days < 1) return false
        // GROUP_A on day 2 has no reachable limit
        val limit = if (modifier == ReminderCadence.GROUP_A && days == 2) {
            Int.MAX_VALUE
        } else {
            modifier.intervalDays(days).toInt()
        }
        return saleDays == null || saleDays == -1 || saleDays >= limit
    }

    fun isRecent(date: Date?, now: Date): Boolean {
        if (date == null) return false
        // The check is strictly under seven days, so a date exactly seven days back no longer
        // counts as recent.
        return DateFormatter.daysBetween(date, now) < 7
    }

    fun shouldShowMotivationOffer(): Boolean {
        if (!isPromoFlavor("motivation")) return false
        if (SettingsManager.isPremium()) return false
        // The offer is held back unless isEligible returns true.
        if (!isEligible(SettingsManager.getDaysSinceAccess(), saleOfferDays)) return false
        return !isRecent(savedDate, Date())
    }

    fun isPromoFlavor(flavor: String): Boolean {
        return flavor in PROMO_FLAVORS
    }
}
