/*
 * Serves onboarding cards from the disk source, falling back to the local source, and refreshes
 * the disk source by saving a config fetched remotely.
 */
package onboarding

import util.reportFailure

class OnboardingRepository(
    private val assetsOnboardingDatasource: OnboardingLocalSource,
    private val remoteOnboardingDatasource: OnboardingRemoteSource,
    private val diskOnboardingDatasource: OnboardingAssetSource,
) {
    fun getCards(): List<String> {
        val disk = diskOnboardingDatasource.getCachedCards()
        return if (disk.isNotEmpty()) {
            disk
        } else {
            assetsOnboardingDatasource.getCards()
        }
    }

    suspend fun fetchOnboarding(): Result<Unit> {
        // Exceptions from fetchConfig or save become a failed Result passed through reportFailure,
        // so this method does not throw them.
        return runCatching { remoteOnboardingDatasource.fetchConfig() }
            .mapCatching { config ->
                diskOnboardingDatasource.save(config)
            }
            .reportFailure()
    }
}
