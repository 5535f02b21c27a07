/*
 * Chooses which popup to show next and remembers which popups were already shown. getNextPopup
 * takes the remote popups, or the bundled ones when the remote list is empty, and returns the
 * first that passes the date window, minimum version, audience and not-yet-shown checks.
 * markPopupShown adds the popup's id to a string set in the default shared preferences, which
 * wasShown reads back.
 */
package com.velmerel.managers

import android.content.Context
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.velmerel.model.Popup
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.Date
import popups.PopupsAssetLoader
import popups.PopupsCache
import app.util.DateFormatter

object PopupsManager {

    private const val KEY_SHOWN_POPUPS_IDS = "pref_shown_popups_idscom.hrd.motivation"
    /**
     * appContext is a getter with no backing field, so reading it here works even though it is
     * declared below.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
    private val appContext: Context get() = ServiceLocator.context

    fun markPopupShown(popup: Popup) {
        // The plus operator builds a new set, so the set returned by getStringSet is never changed
        // in place.
        saveShownPopupIds(getShownPopupIds() + popup.id)
    }

    fun getNextPopup(): Popup? {
            // Requires a registered PopupsCache; a missing entry makes this cast throw.
            val dataSource = ServiceLocator.getProviders()[PopupsCache::class]?.value as PopupsCache

            val remotePopups = dataSource.loadPopups()
            val popups = remotePopups.ifEmpty { PopupsAssetLoader(appContext).getPopups() }
            val appVersion = AppInfoManager.getAppVersion().ifEmpty { "5.17.1" }
            popups.forEach { popup ->
                val startDateOk = popup.isWithinActiveWindow()
                // Passes only when the installed version is at least the popup's minimum version.
                val versionOK = isVersionSupported(appVersion, popup.minAppVersion)
                val isAudienceMatch = popup.isWithinLastActiveWindow() && popup.isWithinRegistrationWindow()
                val hasNotBeenShown = !popup.wasShown()

                if (startDateOk && versionOK && isAudienceMatch && hasNotBeenShown) {
                    return popup
                }
            }
        return null
    }

    private fun isVersionSupported(appVersion: String, minAppVersion: String): Boolean {
        return PopupManager.isVersionAtLeast(appVersion, minAppVersion)
    }

    private fun Popup.isWithinActiveWindow(): Boolean {
        val formatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
        // The strings must include an offset to parse, and a bad value throws. Each date keeps
        // its offset and is compared with the current instant, with both bounds excluded.
        val start = OffsetDateTime.parse(startDate, formatter)
        val end = OffsetDateTime.parse(endDate, formatter)
        val now = OffsetDateTime.now(ZoneOffset.UTC)

        return now.isAfter(start) && now.isBefore(end)
    }

    private fun Popup.wasShown(): Boolean {
        return getShownPopupIds().contains(id)
    }

    private fun Popup.isWithinRegistrationWindow(): Boolean {
        // A missing limit, or a negative day count, lets the popup through. Otherwise, with a
        // limit of 7, day 7 passes and day 8 fails.
        val maxDays = maxDaysSinceFirstRegistration ?: return true
        val days = SettingsManager.getDaysSinceAccess()
        if (days < 0) return true
        return days <= maxDays
    }

    private fun Popup.isWithinLastActiveWindow(): Boolean {
        val maxDays = maxDaysSinceLastActive
        if (maxDays != null) {
            val lastActive = SettingsManager.getDateOpen()
            if (lastActive != null) {
                // The check passes when there is no limit, no stored date, or the date fails to
                // parse.
                val date = DateFormatter.parseDate(lastActive, "yyyyMMdd")
                if (date != null) {
                    return DateFormatter.daysBetween(date, Date()) <= maxDays
                }
            }
        }
        return true
    }

    private fun getShownPopupIds(): Set<String> {
        return prefs.getStringSet(KEY_SHOWN_POPUPS_IDS, emptySet()).orEmpty()
    }

    private fun saveShownPopupIds(ids: Set<String>) {
        prefs.edit { putStringSet(KEY_SHOWN_POPUPS_IDS, ids) }
    }

}
