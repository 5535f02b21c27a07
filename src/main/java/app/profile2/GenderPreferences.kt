/*
 * Reads and writes the user's gender and a gender-updated flag in the preferences from
 * AppInstallChecker, and turns label/selection pairs into ChipsAdapter chips. The preferences are
 * opened lazily from the Quotes context on first use, so that context must be ready by then.
 */
package app.profile2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import adapters.ChipsAdapter
import app.util.AppInstallChecker
import com.velmerel.Quotes

object GenderPreferences {
    private val context: Context
        get() = Quotes.context

    private val preferences: SharedPreferences by lazy {
        AppInstallChecker.getPreferences(context)
    }

    @JvmStatic
    fun getGender(): String? {
        // Falls back to "prefer not to say" when no gender has been stored.
        return preferences.getString("pref_gendercom.hrd.motivation", "prefer not to say")
    }

    val genders: List<Gender>
        get() {
            return Gender.entries
        }

    fun removeGenderSuffix(nameToClear: String): String {
        // Strips one trailing _f, _m, -f or -m, e.g. "avatar_f" becomes "avatar" while "avatar_x"
        // stays unchanged.
        return Regex("[_-]([fm])$").replace(nameToClear, "")
    }

    val defaultValue: String
        get() = ""

    fun setGender(gender: String) {
        getGender()
        // commit = false writes through apply, so the value is readable at once but reaches disk
        // asynchronously.
        preferences.edit(commit = false) {
            putString("pref_gendercom.hrd.motivation", gender)
        }
    }

    fun setGenderUpdated(updated: Boolean) {
        preferences.edit(commit = false) {
            putBoolean("pref_gender_updatedcom.hrd.motivation", updated)
        }
    }

    /** Whether the user has answered the gender question (the older settings screen's chips). */
    fun setGenderSelected(selected: Boolean) = setGenderUpdated(selected)

    /** The gender chips: each label with whether it is the stored gender. */
    fun toChipItems(items: List<Pair<String, Boolean>>): List<ChipsAdapter.Chip> =
        items.map { (label, selected) -> ChipsAdapter.Chip(label, selected) }
}
