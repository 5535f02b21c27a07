package abtest

import android.content.Context
import app.api.ApiConfig
import app.content.PolicySection
import com.velmerel.model.ABTestRemote
import com.velmerel.model.DalroMexJson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File

/**
 * The A/B tests index: downloaded from the assets host and kept as abTestFileName in the app's
 * files directory. Each test is named by its key in the index.
 */
class AbTestsRepository(
    private val context: Context,
    private val abTestFileName: String,
    private val client: OkHttpClient,
) {
    private val json = Json { ignoreUnknownKeys = true }

    private fun indexFile(): File = File(context.filesDir, abTestFileName)

    /**
     * Throws on a network, HTTP or decode failure; the stored index is replaced only by one that
     * decodes.
     */
    suspend fun fetchRemote(): List<ABTestRemote> = withContext(Dispatchers.IO) {
        val request = Request.Builder().url("${ApiConfig.assetsUrl}/$abTestFileName").get().build()
        val text = client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) throw Exception("Remote asset error ($abTestFileName)")
            response.body!!.string()
        }
        decode(text).also { indexFile().writeText(text) }
    }

    /** The stored tests of one type; none before the first fetch or when the file can't be read. */
    fun getTestsByType(type: PolicySection): List<ABTestRemote> =
        runCatching { decode(indexFile().readText()) }.getOrDefault(emptyList()).filter { it.type == type }

    private fun decode(text: String): List<ABTestRemote> =
        json.decodeFromString(DalroMexJson.serializer(), text).tests
            .map { (name, test) -> test.copy(name = name) }
}
