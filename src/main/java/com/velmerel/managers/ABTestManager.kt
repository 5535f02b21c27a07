package com.velmerel.managers

import android.content.SharedPreferences
import app.content.PolicySection
import app.util.AppInstallChecker
import com.velmerel.model.ABTestRemote
import okhttp3.Headers

/**
 * The user's variant of each A/B test: a stored override (QA) first, else the variant kept for
 * the user, else one picked from the test's variants and kept.
 */
object ABTestManager {
    private val tests = mutableMapOf<PolicySection, List<ABTestRemote>>()
    private val remoteVariants = mutableMapOf<String, String>()
    private var version = 0

    val instance: ABTestManager get() = this

    /** The app's preferences, where abtest.AbTestsCopyStore reads the kept variant back. */
    private val prefs: SharedPreferences
        get() = AppInstallChecker.getPreferences(ServiceLocator.context)

    fun getAllTests(): List<ABTestRemote> = tests.values.flatten()

    /** The tests the user has no variant kept for yet. */
    fun getMissingTests(): List<ABTestRemote> =
        getAllTests().filter { prefs.getString("variant.${it.name}", null) == null }

    fun getVariantNames(test: ABTestRemote): List<String> =
        (0 until test.variants).map { ('A' + it).toString() }

    fun resolveVariant(testId: String): String? {
        getOverride(testId)?.let { return it }
        prefs.getString("variant.$testId", null)?.let { return it }
        val test = getAllTests().find { it.name == testId } ?: return null
        val variant = getVariantNames(test).randomOrNull() ?: return null
        prefs.edit().putString("variant.$testId", variant).apply()
        return variant
    }

    fun getVariant(testId: String): String? = resolveVariant(testId)

    /** The variant the server's response headers gave for the test. */
    fun resolveRemoteVariant(testId: String): String? = remoteVariants[testId]

    fun getOverride(testId: String): String? = prefs.getString("override.$testId", null)

    fun setOverride(testId: String, variant: String) {
        prefs.edit().putString("override.$testId", variant).apply()
        version++
    }

    fun overrideVariant(testId: String, variant: String) = setOverride(testId, variant)

    fun removeOverride(testId: String) {
        prefs.edit().remove("override.$testId").apply()
        version++
    }

    fun clearOverride(testId: String) = removeOverride(testId)

    fun getVersion(): Int = version

    /** Each header named by a test ("AB_...") gives the server's variant of that test. */
    fun parseABHeaders(headers: Headers) {
        for (name in headers.names()) {
            if (name.startsWith("AB_", ignoreCase = true)) remoteVariants[name] = headers[name] ?: continue
        }
    }

    fun applyHeaders(headers: Headers) = parseABHeaders(headers)

    fun updateTermsTests(tests: List<ABTestRemote>) = keep(PolicySection.terms, tests)

    fun updateParameterTests(tests: List<ABTestRemote>) = keep(PolicySection.parameters, tests)

    fun processCopyTests(tests: List<ABTestRemote>) = updateTermsTests(tests)

    fun processParameterTests(tests: List<ABTestRemote>) = updateParameterTests(tests)

    private fun keep(section: PolicySection, all: List<ABTestRemote>) {
        tests[section] = all.filter { it.type == section }
        version++
    }
}
