/*
 * Combines three policy sources. Reads prefer the disk cache, then the bundled asset, then a
 * hard-coded default, so getAppUpdate never returns null. refresh fetches the remote policy into
 * the cache, so it only affects later reads.
 */
package app.inappupdate

import com.velmerel.model.InAppUpdateConfiguration
import com.velmerel.model.InAppUpdateJson
import app.util.Logger2

class InAppUpdateRepository(
    private val assetsAppUpdatesDatasource: InAppUpdateLocalSource,
    private val remoteAppUpdatesDatasource: InAppUpdateNetworkSource,
    private val diskAppUpdatesDatasource: InAppUpdateAssetSource
) {
    fun getAppUpdate(): InAppUpdateJson {
        val local = diskAppUpdatesDatasource.readCache() ?: assetsAppUpdatesDatasource.loadInAppUpdate()
        return local ?: InAppUpdateJson(
            config = InAppUpdateConfiguration(
                minimumVersion = "5.17.1",
                recommendedVersion = "5.17.1"
            )
        )
    }

    suspend fun refresh(): Result<Unit> {
        val result = runCatching {
            remoteAppUpdatesDatasource.fetchUpdate()
        }.mapCatching {
            diskAppUpdatesDatasource.writeCache(it)
        }
        // Fetch or write failures are reported and returned rather than thrown.
        return Logger2.logFailure(result)
    }
}
