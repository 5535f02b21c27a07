/*
 * Serves onboarding screens from the disk cache, falling back to the bundled asset, and refreshes
 * that cache from the remote source.
 */
package app.onboarding.data

import app.common.util.logFailure
import com.velmerel.model.Screen

class OnboardingRepository(
    private val assetsDatasource: AssetsOnboardingDatasource,
    private val remoteDatasource: RemoteOnboardingDatasource,
    private val diskDatasource: DiskOnboardingDatasource,
) {
    fun loadOnboarding(): List<Screen> {
        val cacheOnboarding = diskDatasource.loadCachedOnboarding()
        // A missing file, a decode failure and a config with no screens all come back empty here,
        // so each of them falls through to the asset.
        return cacheOnboarding.ifEmpty {
            assetsDatasource.loadOnboarding()
        }
    }

    suspend fun fetchOnboarding(): Result<Unit> {
        // If the fetch throws, nothing is saved; any failure is logged and returned, not thrown.
        return kotlin.runCatching {
            val json = remoteDatasource.fetchOnboardingConfig()
            diskDatasource.saveOnboarding(json)
        }.logFailure()
    }
}
