/*
 * Resolves update configuration from three sources: the disk cache first, then the bundled asset,
 * then a fixed fallback. fetchAppUpdate downloads a fresh copy and writes it to the disk cache, so
 * later getAppUpdate calls pick it up.
 */
package inappupdate

import app.common.util.checkResult
import com.velmerel.model.InAppUpdateConfiguration
import com.velmerel.model.InAppUpdateJson

internal class AppUpdateRepository(
    private val assetsAppUpdatesDatasource: AssetAppUpdatesDatasource,
    private val remoteAppUpdatesDatasource: RemoteAppUpdatesDatasource,
    private val diskAppUpdatesDatasource: DiskAppUpdatesDatasource,
) {

    fun getAppUpdate(): InAppUpdateJson {
        return diskAppUpdatesDatasource.readCachedUpdate()
            ?: assetsAppUpdatesDatasource.loadBundledUpdate()
            ?: InAppUpdateJson(
                InAppUpdateConfiguration(
                    "5.5.1",
                    "5.5.1"
                )
            )
    }

    /**
     * Network and write errors become a failed Result instead of being thrown.
     */
    suspend fun fetchAppUpdate(): Result<Unit> =
        runCatching { remoteAppUpdatesDatasource.fetchRemoteUpdate() }
            .mapCatching { newAppUpdate -> diskAppUpdatesDatasource.writeCachedUpdate(newAppUpdate) }
            .onSuccess { }
            .checkResult()
}
