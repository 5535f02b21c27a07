/*
 * Converts between the stored language selection and the Target and Native choices of a course,
 * checked against a list of installed codes that defaults to ContentManager.getAllQuotes(). The
 * current selection is one code from LanguageSettings.supportedCodes: the part before '-' is the
 * target and the part after it is the native language. saveSelection reads both current parts
 * first and then writes a new pair through LanguageSettings.setLanguagePair.
 */
package app.settings

import app.content.LanguageSettings
import com.velmerel.managers.ContentManager

object CodeConverter {

    fun mapInstalled(
        kind: CourseLanguageKind,
        installed: List<String> = ContentManager.getAllQuotes()
    ): List<String> {
        // Native choices depend on the current target: with a supported code "es-en", the target
        // is "es" and the list comes from availableCombos("es", installed).
        return when (kind) {
            CourseLanguageKind.Target -> LanguageSettings.filterInstalledTargets(installed)
            CourseLanguageKind.Native -> {
                val supported = LanguageSettings.supportedCodes(installed)
                val target = supported.substringBefore('-')
                LanguageSettings.availableCombos(target, installed)
            }
        }
    }

    fun saveSelection(
        kind: CourseLanguageKind,
        code: String,
        installed: List<String> = ContentManager.getAllQuotes()
    ) {
        // Both parts are read before anything is written, so the checks below compare against the
        // pair as it was.
        val currentTarget = getSelectedCode(CourseLanguageKind.Target, installed)
        val currentNative = getSelectedCode(CourseLanguageKind.Native, installed)

        when (kind) {
            CourseLanguageKind.Target -> {
                // Keep the current native language if the pair is installed, else fall back to the first available one
                val validNative = when {
                    installed.contains("$code-$currentNative") -> currentNative
                    // Choosing the current native language as the target swaps the pair: from
                    // "es-en", picking target "en" gives "en-es" when "en-es" is installed and
                    // "en-en" is not.
                    code == currentNative && installed.contains("$code-$currentTarget") -> currentTarget
                    else -> LanguageSettings.availableCombos(code, installed).firstOrNull() ?: currentNative
                }
                // If there is no combo for the new target, the old native code is kept.
                LanguageSettings.setLanguagePair(code, validNative)
            }

            CourseLanguageKind.Native -> {
                // The current target is kept and paired with the chosen native code.
                LanguageSettings.setLanguagePair(currentTarget, code)
            }
        }
    }

    fun getSelectedCode(
        kind: CourseLanguageKind,
        installed: List<String> = ContentManager.getAllQuotes()
    ): String {
        // If there is no '-', both substring calls return the whole string, so a code "es" reports
        // "es" as both target and native.
        val codes = LanguageSettings.supportedCodes(installed)
        return when (kind) {
            CourseLanguageKind.Target -> codes.substringBefore('-')
            CourseLanguageKind.Native -> codes.substringAfter('-')
        }
    }
}
