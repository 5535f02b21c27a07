/*
 * Downloads the remote parameters JSON with a blocking OkHttp call on the IO dispatcher and
 * decodes it into RemoteParameters. A failed call, a non-success status, a missing body or
 * undecodable JSON all become a failed Result, which passes through handleFailure and ends in
 * RemoteParameters.createDefault().
 */
package app.remoteconfig

import app.json.JsonUtils
import app.util.handleFailure
import com.velmerel.abtest.parameters.RemoteParameters
import com.velmerel.content.sources.BundledContentSource
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.FeatureFlag
import com.velmerel.managers.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class ParametersFetcher(
    private val client: OkHttpClient = ServiceLocator.createMediaHttpClient()
) {
    private fun buildParametersUrl(): String {
        val envLabel = EnvironmentFlags.getEnvironmentLabel(FeatureFlag.Parameters)
        val language = BundledContentSource.languageCode()
        return "$envLabel/v3/android/motivation/$language/config/parameters"
    }

    /**
     * execute() blocks its thread, hence the switch to Dispatchers.IO.
     */
    suspend fun fetchParameters(): RemoteParameters = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(buildParametersUrl())
            .header("api-token", EnvironmentFlags.getEnvironmentName(FeatureFlag.Parameters))
            .get()
            .build()

        runCatching {
            client.newCall(request).execute()
        }.mapCatching { response ->
            if (!response.isSuccessful) {
                // The response is closed before throwing so its connection is released; on
                // success, use closes the reader and with it the body.
                response.close()
                throw Exception("Remote asset error (parameters.json)")
            }

            val json = JsonUtils.getDefaultJson()
            response.body!!.byteStream().bufferedReader().use { it.readText() }
                .let { json.decodeFromString(RemoteParameters.serializer(), it) }
        }.handleFailure().getOrElse { RemoteParameters.createDefault() }
    }
}
