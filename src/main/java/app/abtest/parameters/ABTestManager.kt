package app.abtest.parameters

import abtest.AbTestsCopyStore
import abtest.AbTestsRepository
import app.common.util.appPreferences
import app.content.PolicySection
import app.content.RolloutStatus
import app.parameters.BundledParametersSource
import app.parameters.LocalParametersStore
import app.parameters.RemoteParametersSource
import app.serialization.getDefaultJson
import com.velmerel.abtest.parameters.RemoteParameters
import com.velmerel.managers.ServiceLocator
import com.velmerel.model.ABTestRemote
import com.velmerel.model.CrossPromotionAd
import com.velmerel.model.CrossPromotionAdsJson
import kotlinx.serialization.builtins.ListSerializer
import kotlin.properties.Delegates

/**
 * Resolves remote-config values, letting a running A/B test replace a parameter with the variant
 * picked for this user; every lookup reads the notNull fields, so setDependencies must run before
 * any getter or refresh.
 */
object ABTestManager {
    /**
     * Delegates.notNull makes any read before setDependencies throw IllegalStateException.
     */
    private var parametersRepository by Delegates.notNull<ParametersRepository>()
    private var testsRepository by Delegates.notNull<AbTestsRepository>()
    private var testStore by Delegates.notNull<AbTestsCopyStore>()

    /**
     * Refreshes and stores the remote parameters into local repository.
     *
     * @return true if the parameters were stored, false otherwise.
     */
    suspend fun refreshRemoteParameters() = parametersRepository.updateRemoteParameters()

    fun getBoolean(key: RemoteConfigKey, defaultValue: Boolean): Boolean =
        getBoolean(key.key, defaultValue)

    /**
     * Only the exact text "true" or "false" parses; any other text or a missing key gives
     * defaultValue.
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        resolveValue(key)?.toBooleanStrictOrNull() ?: defaultValue

    fun getCrossPromotionAds(
        default: CrossPromotionAdsJson = CrossPromotionAdsJson()
    ): CrossPromotionAdsJson {
        // Defaulting to "[]" makes an absent key decode to an empty list rather than fail.
        val raw = getString(RemoteConfigKey.AdsCrossPromotion, "[]")
        // Any decoding exception is caught and default is returned.
        return runCatching {
            when {
                raw.isBlank() -> default
                // Both a bare JSON array of ads and a full object are accepted: "[{...}]" is
                // wrapped here, while "{...}" falls to the else branch.
                raw.trim().startsWith("[") -> CrossPromotionAdsJson(
                    getDefaultJson().decodeFromString(
                        ListSerializer(CrossPromotionAd.serializer()),
                        raw
                    )
                )

                else -> getDefaultJson().decodeFromString(
                    CrossPromotionAdsJson.serializer(),
                    raw
                )
            }
        }.getOrDefault(default)
    }

    fun getInt(key: RemoteConfigKey, defaultValue: Int): Int =
        getInt(key.key, defaultValue)

    /**
     * Text that is not a whole Int, such as "3.5" or "99999999999", falls back to defaultValue.
     */
    fun getInt(key: String, defaultValue: Int): Int =
        resolveValue(key)?.toIntOrNull() ?: defaultValue

    fun getString(key: RemoteConfigKey, defaultValue: String): String =
        getString(key.key, defaultValue)

    fun getString(key: String, defaultValue: String): String =
        resolveValue(key) ?: defaultValue

    /**
     * The defaults build the repository from remote, bundled and local sources and take the tests
     * repository from ServiceLocator; that cast throws if no provider is registered for
     * AbTestsRepository.
     */
    fun setDependencies(
        parametersRepository: ParametersRepository = ParametersRepository(
            remoteDatasource = RemoteParametersSource(),
            assetsDatasource = BundledParametersSource(),
            localDatasource = LocalParametersStore()
        ),
        testDatasource: AbTestsRepository =
            ServiceLocator.getProviders()[AbTestsRepository::class]?.value as AbTestsRepository,
        testStore: AbTestsCopyStore = AbTestsCopyStore(ServiceLocator.context.appPreferences),
    ) {
        this.parametersRepository = parametersRepository
        this.testsRepository = testDatasource
        this.testStore = testStore
    }

    /**
     * A key declared by a running parameters test resolves through the test's variant; any other
     * key reads the local or bundled parameters.
     */
    private fun resolveValue(key: String): String? {
        val parameters = parametersRepository.getParameters()
        val running = findRunningAd(key)
        return if (running == null) {
            parameters.getRaw(key)
        } else {
            val adParameters = running
            // A manual override takes precedence over the stored copy
            val variant = com.velmerel.managers.ABTestManager.getOverride(adParameters.name)
                ?: testStore.getCopy(adParameters.name)
            // An empty variant value becomes null, so the typed getters return their default
            // instead of "".
            getLocalizedValue(adParameters, key, variant)
                .takeUnless { s -> s.length <= 0 }
        }
    }

    /**
     * Takes only the first running test in the parameters section that declares the key; later
     * tests with the same key are ignored.
     */
    private fun findRunningAd(key: String): ABTestRemote? {
        val remoteParameters = parametersRepository.getParameters()
        return testsRepository.getTestsByType(PolicySection.parameters)
            .filter { it.status == RolloutStatus.running }
            .filter { tests -> tests.parameters.orEmpty().any { it.id == key } }
            .map {
                // Fills each term of the matching test with the value currently held for its id
                // before a variant is chosen.
                applyRemoteValues(it, remoteParameters)
            }
            .firstOrNull()
    }

    private fun applyRemoteValues(
        tests: ABTestRemote,
        remoteParameters: RemoteParameters
    ): ABTestRemote {
        val parameters = tests.parameters.orEmpty().map { term ->
            val value = remoteParameters.getRaw(term.id)
            term.withValue(value)
        }
        return tests.copy(parameters = parameters)
    }

    /**
     * Yields "" when the test has no term for the key or the term has no value for the variant.
     */
    private fun getLocalizedValue(
        rawParams: ABTestRemote,
        key: String,
        variant: String
    ): String =
        rawParams.parameters.orEmpty().find { it.id == key }
            ?.findValue(variant)
            .orEmpty()

    /**
     * Unlike refreshRemoteParameters, this saves the fetched parameters only when their timestamp
     * is newer than the local copy's.
     */
    suspend fun syncParameters() {
        parametersRepository.syncRemoteParameters()
    }
}
