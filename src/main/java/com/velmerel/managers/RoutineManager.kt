/*
 * Stores the app's reminder routines as one JSON list in the default SharedPreferences and builds
 * the preset routines the app offers. Every change is a read-modify-write of the whole list:
 * loadRoutines parses the stored string, the list is changed in memory, and the result is written
 * back under the same key with apply(). The suspend wrappers only move the synchronous add, remove
 * and update calls onto Dispatchers.Default. Some factory methods only build a Routine, while
 * createDefaultRoutine and seedDefaultRoutines also persist what they build.
 */
package com.velmerel.managers

import android.content.SharedPreferences
import app.util.PreferenceWriter
import app.common.util.toArrayList
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velmerel.model.Category
import com.velmerel.model.Routine
import app.content.QuoteCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.AppInstallChecker
import java.util.UUID

object RoutineManager {

    /**
     * The preferences open lazily on first access, so SettingsManager.context must already be set
     * before any routine is read or written.
     */
    private val preferencesDelegate = lazy { createPreferences() }

    private val preferences: SharedPreferences
        get() = preferencesDelegate.value

    /**
     * Resolves the slug through ContentManager and appends the match. An unknown slug leaves the
     * list unchanged. The same list is returned so calls can be chained, as createDefaultRoutine
     * does.
     */
    private fun ArrayList<Category>.addCategory(category: String): ArrayList<Category> {
        val categoryToAdd = ContentManager.getCategoryBySlug(category)
        categoryToAdd?.let { this.add(it) }
        return this
    }

    private fun createPreferences(): SharedPreferences {
        return AppInstallChecker.getPreferences(SettingsManager.context)
    }

    /**
     * Runs removeRoutine off the caller's thread. All routines with this routineId are dropped.
     */
    suspend fun deleteRoutine(routine: Routine) {
        withContext(Dispatchers.Default) {
            removeRoutine(routine)
        }
    }

    /**
     * Runs addRoutine on Dispatchers.Default. The routine is appended even if one with the same id
     * is already stored.
     */
    suspend fun insertRoutine(routine: Routine) {
        withContext(Dispatchers.Default) {
            addRoutine(routine)
        }
    }

    /**
     * No flag is passed, so setRoutineActive keeps the routine's current isActive. The caller must
     * set the flag on the object before calling.
     */
    suspend fun deactivateRoutine(routine: Routine) {
        withContext(Dispatchers.Default) {
            setRoutineActive(routine)
        }
    }

    /**
     * Builds the routine under the fixed id "daily-chat" without storing it. For example, hour 7
     * formats as "07:00".
     */
    fun createDailyChatRoutine(hour: Int, active: Boolean): Routine {
        val time = String.format("%02d:00", hour)
        val days = createWeekDays()
        val categories = arrayListOf<Category>()
        return Routine(
            routineId = "daily-chat",
            count = 1,
            startDate = time,
            endDate = "",
            days = days,
            sound = "positive",
            isFeatured = false,
            categories = categories,
            isActive = active,
            isPremium = false,
            hourly = false
        )
    }

    /**
     * Builds three preset routines when the language is "en" and two otherwise. Only the first is
     * active. Categories whose slug CategoryManager cannot resolve are left out.
     */
    fun seedDefaultRoutines() {
        val hourly = arrayListOf<Routine>()
        val categories = arrayListOf<Category>()
        if (SettingsManager.getLanguage().equals("en", ignoreCase = true)) {
            categories.addCategory(QuoteCategory.Default.slug)
            hourly.add(
                Routine(
                    routineId = UUID.randomUUID().toString(),
                    count = 10,
                    startDate = "09:00",
                    endDate = "22:00",
                    days = createWeekDays(),
                    sound = "positive",
                    isFeatured = true,
                    categories = categories,
                    isActive = true,
                    isPremium = false,
                    hourly = true
                )
            )
            val weekendCategories = arrayListOf<Category>()
            weekendCategories.addCategory("hardwork")
            hourly.add(
                Routine(
                    routineId = UUID.randomUUID().toString(),
                    count = 3,
                    startDate = "09:00",
                    endDate = "22:00",
                    days = createWeekDays(weekendOnly = true),
                    sound = "positive",
                    isFeatured = true,
                    categories = weekendCategories,
                    isActive = false,
                    isPremium = true,
                    hourly = true
                )
            )
            val dailyCategories = arrayListOf<Category>()
            dailyCategories.addCategory("positivity")
            dailyCategories.addCategory("gratitude")
            hourly.add(
                Routine(
                    routineId = UUID.randomUUID().toString(),
                    count = 1,
                    startDate = "09:00",
                    endDate = "",
                    days = createWeekDays(),
                    sound = "positive",
                    isFeatured = true,
                    categories = dailyCategories,
                    isActive = false,
                    isPremium = true,
                    hourly = true
                )
            )
        } else {
            categories.addCategory(QuoteCategory.Default.slug)
            hourly.add(
                Routine(
                    routineId = UUID.randomUUID().toString(),
                    count = 10,
                    startDate = "09:00",
                    endDate = "22:00",
                    days = createWeekDays(),
                    sound = "positive",
                    isFeatured = true,
                    categories = categories,
                    isActive = true,
                    isPremium = false,
                    hourly = true
                )
            )
            val weekendCategories = arrayListOf<Category>()
            weekendCategories.addCategory("positivity")
            hourly.add(
                Routine(
                    routineId = UUID.randomUUID().toString(),
                    count = 1,
                    startDate = "09:00",
                    endDate = "",
                    days = createWeekDays(weekendOnly = true),
                    sound = "positive",
                    isFeatured = true,
                    categories = weekendCategories,
                    isActive = false,
                    isPremium = true,
                    hourly = true
                )
            )
        }
        // Stored non-featured (user) routines are kept, and every stored featured routine is dropped. For
        // example, stored [featured A, user B] becomes [B] followed by the new presets.
        saveRoutines(loadRoutines().filter { !it.isFeatured } + hourly)
    }

    /**
     * Each call makes a fresh UUID and appends the routine to storage through addRoutine, so
     * calling it twice stores two routines.
     */
    fun createDefaultRoutine(): Routine =
        arrayListOf<Category>().addCategory(QuoteCategory.Default.slug)
            .let { Routine(
                routineId = UUID.randomUUID().toString(),
                count = 3,
                startDate = "09:00",
                endDate = "22:00",
                days = createWeekDays(),
                sound = "positive",
                isFeatured = true,
                categories = it,
                isActive = true,
                isPremium = true,
                hourly = true
            )}
            .apply { addRoutine(this) }

    /**
     * Uses the fixed id "practice" and is not persisted here.
     */
    fun createPracticeRoutine(): Routine =
        Routine(
            routineId = "practice",
            count = 1,
            startDate = "10:00",
            endDate = "",
            days = createWeekDays(),
            sound = "positive",
            isFeatured = false,
            categories = arrayListOf(),
            isActive = false,
            isPremium = false,
            hourly = false
        )

    /**
     * Not persisted. For example, hour 7 and minute 5 give the start time "07:05".
     */
    fun createPrayerMomentsRoutine(hour: Int, minute: Int, active: Boolean): Routine {
        val time = String.format("%02d:%02d", hour, minute)
        val days = createWeekDays()
        val categories = arrayListOf<Category>()
        return Routine(
            routineId = "prayer-moments",
            count = 1,
            startDate = time,
            endDate = "",
            days = days,
            sound = "positive",
            isFeatured = false,
            categories = categories,
            isActive = active,
            isPremium = false,
            hourly = false
        )
    }

    /**
     * Returns the first stored match, or null when no routine has the id.
     */
    fun findRoutine(routineId: String) = loadRoutines().firstOrNull { it.routineId == routineId }

    val userRoutines: List<Routine>
        get() = loadRoutines().filter { !it.isFeatured }

    /**
     * Reads the stored JSON string and parses it into a list of routines. Null entries are
     * removed. A routine with no categories gets the default category on the loaded object only,
     * and that change is not written back. A missing value yields an empty list.
     */
    fun loadRoutines(): List<Routine> =
        preferences.getString("routinescom.hrd.motivation", null)
            .let {
                val listType = TypeToken.getParameterized(List::class.java, Routine::class.java).type
                // A parse failure is reported to Crashlytics and turns into an empty list, so
                // callers never see the exception.
                return@let runCatching { Gson().fromJson<List<Routine?>?>(it, listType) }
                    .onFailure { e -> FirebaseCrashlytics.getInstance().recordException(e) }
                    .map { routines -> routines?.filterNotNull() }
                    .getOrNull()
            }
            ?.onEach { if (it.categories.isEmpty()) it.categories = listOfNotNull(ContentManager.getDefaultCategory()).toArrayList() }
            ?: emptyList()

    fun hasActiveRoutine(): Boolean {
        return loadRoutines().any { it.isActive && it.count > 0 }
    }

    /**
     * Returns seven flags, all true by default.
     */
    fun createWeekDays(weekendOnly: Boolean = false): ArrayList<Boolean> =
        arrayListOf<Boolean>()
            .apply { for (day in 0..6) this.add(true) }
            .toArrayList()
            .run {
                // Weekend mode replaces the list, so only the last two positions are true.
                if (weekendOnly) {
                    mutableListOf<Boolean>(false, false, false, false, false, true, true).toArrayList()
                } else this
            }

    /**
     * If nothing matches the id, the unchanged list is written back.
     */
    @Synchronized
    fun removeRoutine(routineUpdate: Routine) {
        val sharedPreferencesEditor = preferences.edit()
        val routines = loadRoutines().filterNot { it.routineId == routineUpdate.routineId }
        PreferenceWriter.putObject(sharedPreferencesEditor, "routinescom.hrd.motivation", routines)
        sharedPreferencesEditor.apply()
    }

    @Synchronized
    fun addRoutine(routineAdd: Routine) {
        val prefsEditor = preferences.edit()
        val routines = loadRoutines().toMutableList().apply { add(routineAdd) }
        prefsEditor.putString("routinescom.hrd.motivation", Gson().toJson(routines))
        prefsEditor.apply()
    }

    /**
     * Replaces the entire stored list. A null argument is stored as JSON null, which loadRoutines
     * reads back as an empty list.
     */
    fun saveRoutines(routines: List<Routine>?) {
        val prefsEditor = preferences.edit()
        prefsEditor.putString("routinescom.hrd.motivation", Gson().toJson(routines))
        prefsEditor.apply()
    }

    /**
     * Sets the flag on the passed object and then writes that object in place of the stored
     * routine with the same id.
     */
    @Synchronized
    fun setRoutineActive(routineUpdate: Routine, active: Boolean = routineUpdate.isActive) {
        routineUpdate.isActive = active
        val prefsEditor = preferences.edit()
        val routines = loadRoutines().toMutableList()
        for (routine in routines) {
            if (routine.routineId == routineUpdate.routineId) {
                // Only the first stored routine with this id is replaced. If none matches, the
                // list is saved unchanged and the routine is not added.
                routines[routines.indexOf(routine)] = routineUpdate
                break
            }
        }
        prefsEditor.putString("routinescom.hrd.motivation", Gson().toJson(routines))
        prefsEditor.apply()
    }

    /**
     * Writes the routine in place of the stored one with the same id, or adds it when none has
     * that id.
     */
    fun saveRoutine(routine: Routine) {
        if (findRoutine(routine.routineId) == null) addRoutine(routine) else setRoutineActive(routine)
    }
}
