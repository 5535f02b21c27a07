package com.velmerel.managers

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.velmerel.abtest.parameters.RemoteParameters
import app.onboarding.experiments.DalroMexClient
import app.quotes.EnvironmentNames
import app.onboarding.data.OnboardingRepository

object EnvironmentFlags {

    private val prefs: SharedPreferences by lazy {
        ServiceLocator.context
            .getSharedPreferences("dormero_environments", Context.MODE_PRIVATE)
    }

    /**
     * Built on first use from every FeatureFlag entry, each defaulting to false when unset.
     * MutableState lets Compose readers recompose after setEnabled.
     */
    private val flags: Map<FeatureFlag, MutableState<Boolean>> by lazy {
        FeatureFlag.entries.associateWith {
            mutableStateOf(prefs.getBoolean(it.key, false))
        }
    }

    fun getEnvironmentName(config: FeatureFlag): String =
        if (isEnabled(config)) EnvironmentNames.enabledName() else EnvironmentNames.disabledName()

    fun getEnvironmentLabel(config: FeatureFlag): String =
        if (isEnabled(config)) EnvironmentNames.enabledLabel() else EnvironmentNames.disabledLabel()

    /**
     * getValue cannot miss, since the map holds every entry.
     */
    fun isEnabled(config: FeatureFlag): Boolean = flags.getValue(config).value

    suspend fun fetchRemoteParameters(flag: FeatureFlag): Result<Any?> {
        when (flag) {
            // Requires OnboardingRepository to be registered, otherwise this cast throws instead
            // of returning a failed Result.
            FeatureFlag.Onboarding -> return (ServiceLocator.getProviders()[OnboardingRepository::class]?.value as OnboardingRepository)
                .fetchOnboarding()

            FeatureFlag.Parameters -> return if (RemoteParameters.download()) {
                Result.success(Unit)
            } else {
                Result.failure(Exception("Remote parameters download failed"))
            }

            // Here a missing client or a fetch error becomes a failed Result.
            FeatureFlag.DalroMex -> return runCatching {
                val tests = (ServiceLocator.getProviders()[DalroMexClient::class]?.value as DalroMexClient).fetchTests()

                ABTestManager.processCopyTests(tests)
                ABTestManager.processParameterTests(tests)
            }
        }
    }

    fun setEnabled(config: FeatureFlag, enabled: Boolean) {
        // In-memory state changes at once. apply() persists asynchronously.
        flags.getValue(config).value = enabled
        prefs.edit().putBoolean(config.key, enabled).apply()
    }
}
