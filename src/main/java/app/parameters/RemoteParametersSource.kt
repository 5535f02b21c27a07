/*
 * Downloads the parameters JSON from a base URL that depends on the environment, using the current
 * language tag, and does the work on the IO dispatcher. fetch adds an api-token header and runs
 * the call through the Firebase Performance OkHttp wrapper. It then decodes the body. Any failure
 * gives RemoteParameters.Empty.
 */
package app.parameters

import app.common.util.logFailure
import app.serialization.getDefaultJson
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.velmerel.abtest.parameters.RemoteParameters
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.managers.EnvironmentFlags
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.StagingFlag
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class RemoteParametersSource(
    private val client: OkHttpClient = ServiceLocator.createMediaHttpClient()
) {

    private fun buildParametersUrl(): String {
        val baseUrl = EnvironmentFlags.getEnvironmentName(StagingFlag.Parameters)
        val lang = QuotesRepository.toLanguageTag()

        // For example, base URL B and tag en give B/v3/android/motivation/en/config/parameters.
        return "$baseUrl/v3/android/motivation/$lang/config/parameters"
    }

    suspend fun fetch(): RemoteParameters = withContext(Dispatchers.IO) {
        val request = Request.Builder()
            .url(buildParametersUrl())
            .addHeader(
                "api-token",
                EnvironmentFlags.getEnvironmentLabel(StagingFlag.Parameters)
            )
            .get()
            .build()
        runCatching {
            val resp = FirebasePerfOkHttpClient.execute(client.newCall(request))

            // The unsuccessful response is closed before the throw, and the throw leads to the
            // Empty fallback.
            if (!resp.isSuccessful) { resp.close(); throw Exception("Remote asset error (parameters.json)") }

            // use closes the reader after reading, which also closes the body stream.
            val text = resp.body!!.byteStream().bufferedReader().use { it.readText() }

            getDefaultJson().decodeFromString(RemoteParameters.serializer(), text)
        }.logFailure()
            .getOrElse { RemoteParameters.Empty }
    }
}
