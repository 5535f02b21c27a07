package com.velmerel.managers

import android.content.Context
import androidx.core.content.edit
import com.velmerel.model.Popup
import popups.PopupsAssetLoader
import popups.PopupsCache
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import app.util.AppInstallChecker
import app.common.util.DateUtils

/**
 * Manages popup display logic.
 *
 * Business rules:
 * - A popup can only be shown if its date range is valid
 * - The app version must be equal to or greater than the minimum required
 * - The user must have been active within the allowed number of days
 * - The days since first registration must not exceed maxDaysSinceFirstRegistration
 * - Each popup is shown only ONCE per user (tracked locally)
 */
object PopupManager {

    /**
     * This runs when PopupManager is first used. Because context is a getter, declaring it below
     * does not leave it unset here.
     */
    private val preferences = AppInstallChecker.getPreferences(context)

    private val context: Context
        get() = ServiceLocator.context

    private val shownPopupIds: Set<String>
        get() = preferences.getStringSet(
            "pref_shown_popups_idscom.hrd.motivation",
            emptySet()
        ) ?: emptySet()

    /**
     * Gets the next popup that can be shown to the user.
     * A popup is returned only if ALL validation rules pass
     * AND it has not been shown to this user before.
     */
    fun getNextPopup(): Popup? {
        // The cast throws if the datasource is not registered. An empty remote cache falls back to
        // the bundled asset popups.
        val cache = ServiceLocator.getProviders()[PopupsCache::class]?.value as PopupsCache
        val cachedPopups = cache.loadPopups()
        val popups = cachedPopups.ifEmpty {
            val loader = PopupsAssetLoader(context)
            loader.getPopups()
        }
        val userVersion = AppInfoManager.getAppVersion().ifEmpty { "5.5.1" }

        // List order sets priority: the first popup that passes every check is returned.
        for (popup in popups) {
            // All checks run for every popup before they are combined.
            val inDateRange = isWithinDateRange(popup)
            val versionOk = isVersionAtLeast(userVersion, popup.minAppVersion)
            val userEligible = isActiveRecently(popup) && isWithinRegistrationWindow(popup)
            val shown = wasShown(popup)
            if (inDateRange && versionOk && userEligible && !shown) {
                return popup
            }
        }
        return null
    }

    /**
     * Marks a popup as shown so it will never be displayed again to this user.
     */
    fun markPopupShown(popup: Popup) {
        // The stored set is copied before adding, because a set returned by SharedPreferences must
        // not be changed in place.
        val currentShown = shownPopupIds.toMutableSet()
        currentShown.add(popup.id)
        saveShownPopupIds(currentShown)
    }

    // --- Private validation methods ---

    /**
     * Checks if the current date is within the popup's start and end dates.
     * Dates are in ISO-8601 format with timezone offset.
     */
    private fun isWithinDateRange(popup: Popup): Boolean {
        // Each date is parsed with its offset and compared with the current instant. Both
        // bounds are exclusive, and a malformed date throws out of
        // getNextPopup.
        val formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
        val startDate = OffsetDateTime.parse(popup.startDate, formatter)
        val endDate = OffsetDateTime.parse(popup.endDate, formatter)
        val current = OffsetDateTime.now(ZoneOffset.UTC)
        return current.isAfter(startDate) && current.isBefore(endDate)
    }

    /**
     * Compares two version strings (e.g. "5.1.3" and "5.0.0").
     * Returns true if [userVersion] is equal to or greater than [minimumVersion].
     */
    fun isVersionAtLeast(userVersion: String, minimumVersion: String): Boolean {
        // For example, "5.5.1" against "5.10" gives 5 = 5, then 5 < 10, so false. Missing or
        // non-numeric parts count as 0, so "5.0" equals "5.0.0".
        val userParts = userVersion.split(".")
        val minParts = minimumVersion.split(".")
        val maxLength = maxOf(userParts.size, minParts.size)

        for (i in 0 until maxLength) {
            val userPart = userParts.getOrNull(i)?.toIntOrNull() ?: 0
            val minPart = minParts.getOrNull(i)?.toIntOrNull() ?: 0

            if (userPart > minPart) return true
            if (userPart < minPart) return false
        }
        return true // Versions are equal
    }

    /**
     * Checks if the user has interacted with the app recently enough
     * compared to the popup's limit in days.
     * Uses SettingsManager.getDateOpen() (format yyyyMMdd).
     * If dateOpen is null, allows the popup.
     */
    private fun isActiveRecently(popup: Popup): Boolean {
        // No limit, no stored date, or an unparseable date all allow the popup.
        val maxDays = popup.maxDaysSinceLastActive ?: return true
        val lastActiveDate = SettingsManager.getDateOpen() ?: return true

        val lastActive = DateUtils.parseDate(lastActiveDate, "yyyyMMdd")
            ?: return true

        val daysSinceActive = DateUtils.daysBetween(lastActive, Date())
        return daysSinceActive <= maxDays
    }

    /**
     * Checks if the user has registered (opened the app) recently enough.
     * Uses SettingsManager.getDaysSinceAccess().
     */
    private fun isWithinRegistrationWindow(popup: Popup): Boolean {
        val maxDays = popup.maxDaysSinceFirstRegistration ?: return true
        val daysSinceOpen = SettingsManager.getDaysSinceAccess()
        // A negative count is treated as unknown and allows the popup.
        if (daysSinceOpen < 0) return true
        return daysSinceOpen <= maxDays
    }

    /**
     * Returns true if the popup was already shown to this user.
     */
    private fun wasShown(popup: Popup): Boolean {
        return popup.id in shownPopupIds
    }

    /**
     * Replaces the whole stored set.
     */
    private fun saveShownPopupIds(ids: Set<String>) {
        preferences.edit { putStringSet("pref_shown_popups_idscom.hrd.motivation", ids) }
    }
}
