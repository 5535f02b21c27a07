/*
 * Keeps the learner's target and native language in a key-value store, by default the app's shared
 * preferences, and resolves both against a fixed list of supported codes, falling back to the
 * device locale and then "en". A change made through setLanguagePair or onPreferenceChanged runs
 * notifyLanguageChanged. That call recomputes the language through updateLanguage, saves it
 * through ContentAccess, publishes it on languageFlow and then calls the optional listener. Most
 * entry points synchronize on the object, so a change and its recomputation happen under one lock.
 */
package app.content

import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.util.Locale

object LanguageSettings {

    interface KeyValueStore {
        fun get(key: String): String?
        fun put(key: String, value: String)
        fun putAll(values: Map<String, String>)
    }

    private object PreferenceStore : KeyValueStore {
        /**
         * Created on first access, so ServiceLocator.context must be set before the first read or
         * write.
         */
        private val prefs: SharedPreferences by lazy { createPrefs() }

        private fun createPrefs(): SharedPreferences {
            return PreferenceManager.getDefaultSharedPreferences(ServiceLocator.context)
        }

        override fun get(key: String): String? {
            return prefs.getString(key, null)
        }

        override fun put(key: String, value: String) {
            prefs.edit {
                putString(key, value)
            }
        }

        override fun putAll(values: Map<String, String>) {
            // All entries are written in one editor and applied together at the end of the block.
            prefs.edit {
                for ((key, value) in values) {
                    putString(key, value)
                }
            }
        }
    }

    @Volatile
    private var changeListener: (() -> Unit)? = null

    private val SUPPORTED_LANGUAGES = listOf("en", "es", "fr", "de", "it", "pt", "ja", "ko")

    private val supportedCodes = SUPPORTED_LANGUAGES

    @Volatile
    var store: KeyValueStore = PreferenceStore
        private set

    @Volatile
    var localeProvider: () -> String = ::deviceLanguage
        private set

    /**
     * Starts from ContentAccess.initialLanguage() and is updated only by updateLanguage.
     */
    private val _languageFlow = MutableStateFlow<String?>(ContentAccess.initialLanguage())
    val languageFlow: StateFlow<String?> = _languageFlow.asStateFlow()

    /**
     * An unsupported device language such as "zh" gives "en".
     */
    private fun resolveDeviceLanguage(): String =
        localeProvider().takeIf { it in supportedCodes } ?: "en"

    private fun deviceLanguage(): String = Locale.getDefault().language

    // Reads a comma-separated value and returns its first non-empty entry.
    private fun readLanguageList(key: String): String? = store.get(key)?.split(",")?.map { it.trim() }
        ?.firstOrNull { it.isNotEmpty() }

    private fun notifyLanguageChanged() {
        updateLanguage()
        changeListener?.invoke()
    }

    // Target and native language must differ; on a clash another supported target is picked.
    private fun resolveLanguagePair(target: String, rawNative: String?): LanguagePair {
        val nativeLang = rawNative
            ?.takeIf { it in supportedCodes }
            ?: resolveDeviceLanguage()
        // On a clash the first other supported code is used, so target "en" with native "en"
        // becomes the pair es/en.
        val targetLang = if (target == nativeLang) {
            SUPPORTED_LANGUAGES.firstOrNull { it != nativeLang } ?: target
        } else {
            target
        }
        return LanguagePair(targetLang, nativeLang)
    }

    /**
     * Null stays null, so the caller falls back to the device language, while an unsupported
     * stored value such as "zh" becomes "en".
     */
    private fun String?.toSupportedLanguage(): String? {
        if (this == null) return null
        return if (this in supportedCodes) this else "en"
    }

    private fun readNativeLanguage(): String? =
        readLanguageList("native_language").toSupportedLanguage()

    /**
     * Returns native codes paired with the target, so target "es" with installed ["es-en",
     * "es-fr"] gives ["en", "fr"].
     */
    fun availableCombos(target: String, installed: List<String>): List<String> =
        supportedCodes.filter { installed.contains("$target-$it") }

    /**
     * Keeps the order of the supported list, so installed ["fr-en", "es-de"] gives ["es", "fr"].
     */
    fun filterInstalledTargets(installed: List<String>): List<String> =
        SUPPORTED_LANGUAGES.filter { target ->
            installed.any { code -> code.substringBefore('-') == target }
        }

    /**
     * The default list is read again from ContentAccess on each call.
     */
    fun updateLanguage(installed: List<String> = ContentAccess.installedLanguages()): String = synchronized(this) {
        val pair = resolveLanguages()
        val lang = ContentAccess.selectLanguage(installed, pair.targetCode)
        ContentAccess.saveLanguage(lang)
        _languageFlow.value = lang
        lang
    }

    fun resolveLanguages(): LanguagePair = synchronized(this) {
        resolveLanguagePair(resolveTargetLanguage(), readNativeLanguage())
    }

    @Synchronized
    fun setLanguagePair(target: String, native: String) {
        // Invalid input is dropped silently, with no write and no notification.
        val valid =
            target in SUPPORTED_LANGUAGES &&
                    native in supportedCodes &&
                    target != native
        if (!valid) return

        store.putAll(
            mapOf(
                "learningLanguageCode" to target,
                "native_language" to native
            )
        )
        // Runs while this method still holds the lock, and updateLanguage takes the same reentrant
        // lock.
        notifyLanguageChanged()
    }

    fun setOnChangeListener(listener: (() -> Unit)?) {
        changeListener = listener
    }

    fun resolveTargetLanguage(): String {
        val key = "learningLanguageCode"

        // "learningLanguageCode" takes priority, and "target_language" is read only when it is
        // absent.
        val raw = store.get(key) ?: readLanguageList("target_language")

        return raw
            ?.takeIf { it in SUPPORTED_LANGUAGES }
            ?: localeProvider().takeIf { it in SUPPORTED_LANGUAGES }
            ?: "en"
    }

    @Synchronized
    fun onPreferenceChanged(key: String) {
        // Changes to any other key, including "learningLanguageCode", do not trigger a
        // recomputation.
        if (key == "target_language" || key == "native_language") {
            notifyLanguageChanged()
        }
    }

    /** The installed pair in use, "target-native" ("es-en"); else the installed pair of the target. */
    fun supportedCodes(installed: List<String>): String {
        val pair = resolveLanguages()
        val code = "${pair.targetCode}-${pair.nativeCode}"
        return if (code in installed) code else ContentAccess.selectLanguage(installed, pair.targetCode)
    }
}
