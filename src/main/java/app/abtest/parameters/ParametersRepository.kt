package app.abtest.parameters

import app.common.util.logWithTag
import app.parameters.BundledParametersSource
import app.parameters.LocalParametersStore
import app.parameters.RemoteParametersSource
import com.velmerel.abtest.parameters.RemoteParameters

class ParametersRepository(
    private val remoteDatasource: RemoteParametersSource,
    private val assetsDatasource: BundledParametersSource,
    private val localDatasource: LocalParametersStore,
) {

    /**
     * Pulls the remote parameters and stores them in the local storage.
     *
     * @return true if the parameters were updated, false otherwise.
     */
    suspend fun updateRemoteParameters(): Boolean {
        val remoteParameters = remoteDatasource.fetch()
        // A zero timestamp counts as no usable fetch, so nothing is saved and the local copy stays
        // as it is.
        if (remoteParameters.timestamp == 0L) return false
        storeParameters(remoteParameters)
        return true
    }

    /**
     * Retrieves the parameters from storage (local when available, bundled otherwise).
     *
     * @return The stored parameters.
     */
    fun getParameters(): RemoteParameters {
        val parameters = localDatasource.load()
        // A zero local timestamp falls back to the bundled parameters.
        return if (parameters.timestamp == 0L) {
            assetsDatasource.load()
        } else {
            parameters
        }
    }

    /**
     * Fetches the remote parameters and stores them locally when they are newer than the stored ones.
     */
    suspend fun syncRemoteParameters() {
        val remote = remoteDatasource.fetch()
        if (remote.timestamp == 0L) return

        val local = localDatasource.load()

        // Only strictly newer remote data is saved. Equal or older timestamps leave the store
        // untouched, unlike updateRemoteParameters, which saves any non-zero fetch.
        if (remote.timestamp > local.timestamp) {
            localDatasource.save(remote)
        }
    }

    fun storeParameters(remoteParameters: RemoteParameters) {
        logWithTag("ABParametersReader", "Updating remote parameters $remoteParameters")
        localDatasource.save(remoteParameters)
    }

    companion object
}
