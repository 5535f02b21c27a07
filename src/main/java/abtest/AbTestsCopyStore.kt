package abtest

import android.content.SharedPreferences

/**
 * The variant of each A/B test kept for the user in the app's preferences; a test with no kept
 * variant reads as the control, "A" (the variant that TestTerms.withValue gives the stored value).
 */
class AbTestsCopyStore(private val preferences: SharedPreferences) {
    fun getCopy(testId: String): String = preferences.getString("variant.$testId", null) ?: "A"
}
