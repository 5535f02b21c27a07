/*
 * Keeps this device's Firebase Cloud Messaging topic subscriptions in step with user state.
 * syncTopics first requests a push token if none is stored, then runs each updater in a fixed
 * order. All updaters share one list that gathers the topics subscribed in this pass, and the list
 * is sent as a single analytics action at the end. Most updaters compare a computed topic with the
 * one stored in SettingsManager, and only on change unsubscribe the old topic, subscribe the new
 * one, record a one-time analytics property and store the new value. Subscribe and unsubscribe
 * calls run asynchronously and only log failures, while the stored value is updated at once.
 */
package com.velmerel.managers

import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.velmerel.model.Routine
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.math.abs
import app.profile2.GenderPreferences
import app.common.util.DateUtils
import app.common.util.logWithTag

object FirebaseTopicsManager {

    @JvmStatic
    fun syncTopics() {
        // Does not block: when a token is requested it arrives later through onTokenFetched, after
        // the updaters below have already run.
        fetchFcmToken()

        // Topics that did not change in this pass are left out of the list, but "all" and
        // "silent-notification" are added on every call.
        val topical = mutableListOf<String>()

        addGeneralTopics(topical)
        updateSubscriptionTopic(topical)
        updateFirstAppOpenTopic(topical)
        updateLastEngagementTopic(topical)
        updateVersionTopic(topical)
        updateGenderTopic(topical)
        updatePreferredReminderTopic(topical)
        updateLanguageTopic(topical)
        updateCountryTopic(topical)
        updateTimezoneTopic(topical)
        updateOnboardingTopic(topical)

        AnalyticsManager2.registerAction(
            action = "Topic Types - Firebase Group Subscribed",
            params = mapOf(
                "Topic Types" to topical
            )
        )
    }

    private fun fetchFcmToken() {
        val token = SettingsManager.getPushToken()
        if (token.isNullOrBlank()) {
            // An exception from getInstance or the token getter becomes null, so no listener is
            // attached and the next sync tries again.
            runCatching {
                FirebaseMessaging.getInstance().token
            }.getOrNull()?.addOnCompleteListener(::onTokenFetched)
        }
    }

    /**
     * Only a non-blank token from a successful task is stored; otherwise the stored token stays
     * blank and the next sync requests it again.
     */
    private fun onTokenFetched(task: Task<String>) {
        if (task.isSuccessful) {
            val token = task.result
            if (!token.isNullOrBlank()) {
                SettingsManager.setPushToken(token)
            }
        }
    }

    private fun addGeneralTopics(topical: MutableList<String>) {
        subscribeTopic("all")
        topical.add("all")

        subscribeTopic("silent-notification")
        topical.add("silent-notification")

        // The debug topic follows the setting on every sync but is never added to the reported
        // list.
        if (SettingsManager.isDebugTopicSubscribed()) subscribeTopic("debug")
        else unsubscribeTopic("debug")
    }

    private fun updateSubscriptionTopic(topical: MutableList<String>) {
        // Precedence is premium, then ex-premium, then free.
        val sub =
            if (SettingsManager.isPremium()) "premium"
            else if (SettingsManager.isPreviousPremium()) "ex-premium"
            else "free"

        if (SettingsManager.getTopicPreviousSubscription() != sub) {
            // Removes both other tiers, not just the stored one, so a stale tier is dropped even
            // if the stored value was lost.
            listOf("free", "ex-premium", "premium").forEach { if (it != sub) unsubscribeTopic(it) }
            subscribeTopic(sub)
            topical.add(sub)
            AnalyticsManager2.addOnceProperties("Topic Type - Subscription Subscribed" to sub)
            SettingsManager.setTopicPreviousSubscription(sub)
        }
    }

    private fun updateFirstAppOpenTopic(topical: MutableList<String>) {
        val stored = SettingsManager.getTopicFirstAppOpen()
        // Written only once; later syncs skip this because the stored topic is no longer blank.
        if (stored.isNullOrBlank()) {
            // Uses today when no access date is stored or it fails to parse.
            val date = storedDate() ?: Date()
            val cal = Calendar.getInstance().apply { time = date }
            // weekYear pairs with WEEK_OF_YEAR, so a late-December day that the calendar counts in
            // week 1 is labelled with the next year, e.g. "first-app-open-2025-w1".
            val formatted = "first-app-open-${cal.weekYear}-w${cal[Calendar.WEEK_OF_YEAR]}"
            subscribeTopic(formatted)
            topical.add(formatted)
            AnalyticsManager2.addOnceProperties("Topic Type - First App Open Subscribed" to formatted)
            SettingsManager.setTopicFirstAppOpen(formatted)
        }
    }

    private fun updateLastEngagementTopic(topical: MutableList<String>) {
        // Recomputed on each sync, so this topic moves at most once per calendar week.
        val cal = Calendar.getInstance().apply { time = Date() }
        val formatted = "last-app-engagement-${cal.weekYear}-w${cal[Calendar.WEEK_OF_YEAR]}"

        val currentTopic = SettingsManager.getTopicLastAppEngagement()
        if (currentTopic != formatted) {
            // A null stored topic on first run means there is nothing to remove.
            currentTopic?.let(::unsubscribeTopic)
            subscribeTopic(formatted)
            topical.add(formatted)
            AnalyticsManager2.addOnceProperties("Topic Type - Last App Engagement Subscribed" to formatted)
            SettingsManager.setTopicLastAppEngagement(formatted)
        }
    }

    private fun updateVersionTopic(topical: MutableList<String>) {
        val current = SettingsManager.getTopicAppVersion()
        val newTopic = "v-5.5.1"
        if (current != newTopic) {
            current?.let(::unsubscribeTopic)
            subscribeTopic(newTopic)
            topical.add(newTopic)
            AnalyticsManager2.addOnceProperties("Topic Type - Current Version Subscribed" to newTopic)
            SettingsManager.setTopicAppVersion(newTopic)
        }
    }

    private fun updateGenderTopic(topical: MutableList<String>) {
        val gender = GenderPreferences.getGender()
        // Missing, blank or "prefer not to say" removes any stored gender topic and clears it
        // without adding anything to the list.
        if (gender == null || gender.isBlank() || gender == "prefer not to say") {
            val current = SettingsManager.getTopicPreviousGender()
            if (!current.isNullOrBlank()) {
                unsubscribeTopic(current)
                SettingsManager.setTopicPreviousGender(null)
            }
        } else {
            // For example "others" gives "gender-other".
            val newTopic = "gender-${mapGender(gender)}"
            val current = SettingsManager.getTopicPreviousGender()
            if (current != newTopic) {
                current?.let(::unsubscribeTopic)
                subscribeTopic(newTopic)
                topical.add(newTopic)
                AnalyticsManager2.addOnceProperties("Topic Type - Gender Subscribed" to newTopic)
                SettingsManager.setTopicPreviousGender(newTopic)
            }
        }
    }

    private fun updateLanguageTopic(topical: MutableList<String>) {
        val current = LanguageManager.getDefaultLanguage()
        val prev = SettingsManager.getTopicPreviousLanguage()
        if (prev != current) {
            prev?.let(::unsubscribeTopic)
            // The language value itself is the topic name, with no prefix.
            subscribeTopic(current)
            topical.add(current)
            AnalyticsManager2.addOnceProperties("Topic Type - App Language Subscribed" to current)
            SettingsManager.setTopicPreviousLanguage(current)
        }
    }

    private fun updateCountryTopic(topical: MutableList<String>) {
        // Falls back to "US" when the default locale has no country.
        val code = Locale.getDefault().country.ifBlank { "US" }
        val prev = SettingsManager.getTopicPreviousCountry()
        if (prev != code) {
            prev?.let(::unsubscribeTopic)
            subscribeTopic(code)
            topical.add(code)
            AnalyticsManager2.addOnceProperties("Topic Type - Country Subscribed" to code)
            SettingsManager.setTopicPreviousCountry(code)
        }
    }

    private fun updateTimezoneTopic(topical: MutableList<String>) {
        val tz = TimeZone.getDefault()
        // rawOffset leaves out daylight saving, so this topic does not change with DST; for
        // example -16200000 ms becomes -16200 s, which gives "UTCm0430".
        val tzFormatted = formatUtcOffset(tz.rawOffset / 1000)
        val prev = SettingsManager.getTopicPreviousTimezone()
        if (prev != tzFormatted) {
            prev?.let(::unsubscribeTopic)
            subscribeTopic(tzFormatted)
            topical.add(tzFormatted)
            AnalyticsManager2.addOnceProperties("Topic Type - Timezone Subscribed" to tzFormatted)
            SettingsManager.setTopicPreviousTimezone(tzFormatted)
        }
    }

    private fun updateOnboardingTopic(topical: MutableList<String>) {
        // isFirstTimeApp being true means onboarding is not finished.
        val onboardingFinished = !SettingsManager.isFirstTimeApp()
        val prevOnboardingFinished = SettingsManager.isTopicOnboardingCompleted()

        // Nothing to do once the completed state has already been stored
        if (!prevOnboardingFinished || !onboardingFinished) {
            // While onboarding is unfinished this runs on every sync and re-adds the same topic to
            // the list. It runs once more when completion is first seen, and after that it is
            // skipped.
            val newTopic = if (onboardingFinished) "onboarding-completed" else "onboarding-no-completed"
            // Unsubscribes only when the state flips; going from unfinished to finished drops
            // "onboarding-no-completed".
            if (prevOnboardingFinished != onboardingFinished) {
                unsubscribeTopic(if (prevOnboardingFinished) "onboarding-completed" else "onboarding-no-completed")
            }
            subscribeTopic(newTopic)
            topical.add(newTopic)
            AnalyticsManager2.addOnceProperties("Topic Type - Onboarding Completion Subscribed" to newTopic)
            SettingsManager.setTopicOnboardingCompleted(onboardingFinished)
        }
    }

    private fun updatePreferredReminderTopic(topical: MutableList<String>) {
        val previous: Set<String> = SettingsManager.getTopicPreviousReminderTimes()
        val current = preferredReminderTopics()
        // Compares whole sets; any difference replaces every previous topic. An empty current set
        // only unsubscribes.
        if (previous != current) {
            previous.forEach(::unsubscribeTopic)
            current.forEach(::subscribeTopic)
            topical.addAll(current)
            AnalyticsManager2.addOnceProperties(
                "Topic Type - Preferred Reminder Subscribed" to current.joinToString(", ")
            )
            SettingsManager.setTopicPreviousReminderTimes(current)
        }
    }

    private fun preferredReminderTopics(): Set<String> {
        // For each weekday index this keeps the earliest start time among active routines. Times
        // are compared as strings, so "06:45" beats "07:30", and Monday (index 1) then gives
        // "preferred-reminder-time-mon-0600".
        val earliestPerDay = mutableMapOf<Int, String>()
        RoutineManager.loadRoutines().forEach { routine: Routine ->
            if (routine.isActive) {
                // Routines with a blank start time are skipped entirely.
                val startTime = routine.startDate.ifBlank { null } ?: return@forEach
                // A day's position in the array is its index, with 0 standing for Sunday in
                // dayAbbreviation.
                routine.days.forEachIndexed { day, selected ->
                    if (selected) {
                        val best = earliestPerDay[day]
                        if (best == null || startTime < best) earliestPerDay[day] = startTime
                    }
                }
            }
        }

        return earliestPerDay.entries.map { (day, startTime) ->
            "preferred-reminder-time-${dayAbbreviation(day)}-${formatHour(startTime)}"
        }.toSet()
    }

    private fun dayAbbreviation(dayIndex: Int) = when (dayIndex) {
        // Indices outside 0..6 fall back to "sun".
        0 -> "sun"; 1 -> "mon"; 2 -> "tue"; 3 -> "wed"; 4 -> "thu"; 5 -> "fri"; 6 -> "sat"; else -> "sun"
    }

    private fun formatUtcOffset(offsetSeconds: Int): String {
        val sign = if (offsetSeconds >= 0) "p" else "m"
        val hours = abs(offsetSeconds) / 3600
        val minutes = (abs(offsetSeconds) % 3600) / 60
        return String.format(Locale.US, "UTC%s%02d%02d", sign, hours, minutes)
    }

    private fun formatHour(time: String): String {
        // Takes the part before the first colon and clamps it to 0..23. Minutes are dropped, and a
        // non-numeric value becomes hour 0.
        val hour = time.split(":").getOrNull(0)?.toIntOrNull()?.coerceIn(0, 23) ?: 0
        return String.format(Locale.US, "%02d00", hour)
    }

    private fun mapGender(gender: String) = when (gender) {
        "male" -> "male"; "female" -> "female"; "others" -> "other"; else -> "other"
    }

    private fun storedDate(): Date? =
        SettingsManager.getDateAccessApp()?.let { DateUtils.parseDate(it, "yyyyMMdd", null) }

    private fun subscribeTopic(topic: String) {
        // A synchronous exception is logged and swallowed, and asynchronous failures are logged in
        // onSubscribeComplete. Neither restores the stored topic, so a failed subscription is not
        // retried until the computed topic changes.
        runCatching {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
        }.onFailure { logWithTag("FirebaseTopicsManager", "subscribeToTopic($topic) threw: ${it.message}") }
            .getOrNull()?.addOnCompleteListener { onSubscribeComplete(topic, it) }
    }

    private fun onSubscribeComplete(topic: String, task: Task<Void>) {
        if (!task.isSuccessful) {
            logWithTag("FirebaseTopicsManager", "subscribeToTopic($topic) failed: ${task.exception?.message}")
        }
    }

    private fun unsubscribeTopic(topic: String) {
        runCatching {
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
        }.onFailure { logWithTag("FirebaseTopicsManager", "unsubscribeFromTopic($topic) threw: ${it.message}") }
            .getOrNull()?.addOnCompleteListener { onUnsubscribeComplete(topic, it) }
    }

    private fun onUnsubscribeComplete(topic: String, task: Task<Void>) {
        if (!task.isSuccessful) {
            logWithTag("FirebaseTopicsManager", "unsubscribeFromTopic($topic) failed: ${task.exception?.message}")
        }
    }
}
