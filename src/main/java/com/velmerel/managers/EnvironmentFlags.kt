/*
 * Keeps a persisted on/off switch for each StagingFlag and runs each flag's remote fetch. Flags
 * are read once from private SharedPreferences into Compose state, and setEnabled updates both.
 * The name and label getters pick the EnvironmentNames variant from that state, but
 * fetchRemoteParameters ignores it.
 */
package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import abtest.AbTestsRepository
import app.quotes.EnvironmentNames
import app.onboarding.data.OnboardingRepository

object EnvironmentFlags {

    /**
     * Lazy, so ServiceLocator.context must be set before the first flag access.
     */
    private val prefs: SharedPreferences by lazy {
        ServiceLocator.context
            .getSharedPreferences("dormero_environments", Context.MODE_PRIVATE)
    }

    /**
     * Built on first use from every StagingFlag entry, each defaulting to false when unset.
     * MutableState lets Compose readers recompose after setEnabled.
     */
    private val flags: Map<StagingFlag, MutableState<Boolean>> by lazy {
        StagingFlag.entries.associateWith {
            mutableStateOf(prefs.getBoolean(it.key, false))
        }
    }

    fun getEnvironmentName(config: StagingFlag): String =
        if (isEnabled(config)) EnvironmentNames.enabledName() else EnvironmentNames.disabledName()

    fun getEnvironmentLabel(config: StagingFlag): String =
        if (isEnabled(config)) EnvironmentNames.enabledLabel() else EnvironmentNames.disabledLabel()

    /**
     * getValue cannot miss, because flags holds a state for every StagingFlag entry.
     */
    fun isEnabled(config: StagingFlag): Boolean = flags.getValue(config).value

    /** The same as fetchRemoteParameters, under the name the older QA toolkit calls. */
    suspend fun applyFlag(flag: StagingFlag): Result<Any?> = fetchRemoteParameters(flag)

    /**
     * Onboarding passes the repository's Result through. Parameters maps the refresh boolean to
     * success(Unit) or a failure. DalroMex uses runCatching, so a throw from the fetch or either
     * processing step becomes a failure.
     */
    suspend fun fetchRemoteParameters(flag: StagingFlag): Result<Any?> {
        when (flag) {
            StagingFlag.Onboarding -> return (ServiceLocator.getProviders()[OnboardingRepository::class]?.value as OnboardingRepository)
                .fetchOnboarding()

            StagingFlag.Parameters -> return if (app.abtest.parameters.ABTestManager.refreshRemoteParameters()) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Remote parameters download failed"))
            }

            StagingFlag.DalroMex -> return runCatching {
                val tests = (ServiceLocator.getProviders()[AbTestsRepository::class]?.value as AbTestsRepository).fetchRemote()

                ABTestManager.processCopyTests(tests)
                ABTestManager.processParameterTests(tests)
            }
        }
    }

    fun setEnabled(config: StagingFlag, enabled: Boolean) {
        // The state changes first so readers see it at once. apply() then writes to disk
        // asynchronously.
        flags.getValue(config).value = enabled
        prefs.edit().putBoolean(config.key, enabled).apply()
    }
}
