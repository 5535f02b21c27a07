/*
 * Persists user-written reframe prompts, a list of request-attempt timestamps and an
 * information-viewed flag in shared preferences under fixed keys. Prompts and attempts are stored
 * as JSON strings. Every prompt or attempt change loads the stored list, modifies it in memory and
 * writes the whole list back. getAllPrompts serves stored prompts newest first, followed by four
 * localized defaults. Attempt checks and recording both work from the stored timestamp list, which
 * recordAttempt prunes before appending the new time.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.json.JsonConfig
import app.content.Prompt as ReframePrompt
import app.res.StringIds
import app.util.AppInstallChecker
import java.util.concurrent.TimeUnit

object ReframePromptStore {

    /**
     * Fetched again on every access through the application context; nothing is cached in this
     * object.
     */
    private val preferences: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    /**
     * Shuffled anew on each call, so the defaults can appear in a different order every time
     * getAllPrompts runs.
     */
    private fun defaultPrompts(context: Context): List<ReframePrompt> = listOf(
        ReframePrompt(
            prompt = context.getString(StringIds.reframe_default_prompt_1)
        ),
        ReframePrompt(
            prompt = context.getString(StringIds.reframe_default_prompt_2)
        ),
        ReframePrompt(
            prompt = context.getString(StringIds.reframe_default_prompt_3)
        ),
        ReframePrompt(
            prompt = context.getString(StringIds.reframe_default_prompt_4)
        )
    ).shuffled()

    fun loadUserPrompts(): List<ReframePrompt> {
        val serialized = preferences.getString("reframe_thoughts_user_prompts", null)
        val type = TypeToken.getParameterized(List::class.java, ReframePrompt::class.java).type
        // A missing key gives a null string and so a null list, which ends up empty. A parse
        // failure is reported to Crashlytics and also yields an empty list, and null elements are
        // filtered out.
        return runCatching {
            Gson().fromJson<List<ReframePrompt>?>(serialized, type)
        }
            .onFailure { FirebaseCrashlytics.getInstance().recordException(it) }
            .map { prompts -> prompts?.filterNotNull() }
            .getOrElse { emptyList() }
            .orEmpty()
    }

    /**
     * Unlike prompts, a parse failure here is dropped silently and reads as no recorded attempts.
     */
    private fun loadRequestAttempts(): List<Long> = runCatching {
        JsonConfig.defaultInstance.fromJson(
            preferences.getString("reframe_thoughts_request_attempts", null),
            LongArray::class.java
        )?.toList()
    }
        .getOrNull()
        .orEmpty()

    fun saveUserPrompts(value: List<ReframePrompt>) {
        val serialized = JsonConfig.defaultInstance.toJson(value)
        preferences.edit().putString("reframe_thoughts_user_prompts", serialized).apply()
    }

    private fun saveRequestAttempts(value: List<Long>) {
        preferences.edit {
            putString(
                "reframe_thoughts_request_attempts",
                JsonConfig.defaultInstance.toJson(value.toLongArray())
            )
        }
    }

    fun addPrompt(
        newPrompt: ReframePrompt,
        maxPromptCount: Int = 4
    ) {
        val currentPrompts = loadUserPrompts().toMutableList()
        currentPrompts.add(newPrompt)

        // New prompts go to the end, and the oldest are removed from the front. For example, with
        // four stored and a limit of 4, adding a fifth drops the first stored prompt.
        while (currentPrompts.size > maxPromptCount) {
            currentPrompts.removeAt(0)
        }

        saveUserPrompts(currentPrompts)
    }

    fun removePrompt(promptId: String) {
        val currentPrompts = loadUserPrompts().toMutableList()
        val index = currentPrompts.indexOfFirst { it.id == promptId }
        // Only the first prompt with a matching id is removed, and preferences are written only
        // when a match exists.
        if (index != -1) {
            currentPrompts.removeAt(index)
            saveUserPrompts(currentPrompts)
        }
    }

    /**
     * @param context Необходим для доступа к локализации
     */
    fun getAllPrompts(context: Context): List<ReframePrompt> {
        val userPrompts = loadUserPrompts()
        // Stored order is oldest first, so reversing it puts the newest user prompt at the front,
        // ahead of the defaults.
        return userPrompts.reversed() + defaultPrompts(context)
    }

    fun isAttemptAllowed(timeMillis: Long = System.currentTimeMillis()): Boolean {
        return isAllowed(loadRequestAttempts(), timeMillis)
    }

    fun isInformationViewed(): Boolean {
        return preferences.getBoolean("reframe_thoughts_information_viewed", false)
    }

    fun recordAttempt(timeMillis: Long = System.currentTimeMillis()) {
        // The pruned list plus the new time is written back, so the stored list always ends with
        // this attempt.
        saveRequestAttempts(pruned(loadRequestAttempts(), timeMillis) + timeMillis)
    }

    fun seedAttempts(count: Int, timeMillis: Long = System.currentTimeMillis()) {
        // Stores count copies of one timestamp; a zero or negative count stores an empty list.
        saveRequestAttempts(List(count.coerceAtLeast(0)) { timeMillis })
    }

    fun setInformationViewed(viewed: Boolean) {
        preferences.edit {
            putBoolean("reframe_thoughts_information_viewed", viewed)
        }
    }

    /**
     * The attempts of the last day, before timeMillis; older ones no longer count.
     */
    private fun pruned(attempts: List<Long>, timeMillis: Long): List<Long> =
        attempts.filter { timeMillis - it < ATTEMPT_WINDOW_MILLIS }

    /**
     * Allowed while fewer than MAX_ATTEMPTS attempts fall in the last day.
     */
    private fun isAllowed(attempts: List<Long>, timeMillis: Long): Boolean =
        pruned(attempts, timeMillis).size < MAX_ATTEMPTS

    private const val MAX_ATTEMPTS = 5
    private val ATTEMPT_WINDOW_MILLIS = TimeUnit.DAYS.toMillis(1)
}
