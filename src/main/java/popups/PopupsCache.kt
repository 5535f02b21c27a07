/*
 * Fetches popups from the remote content API and stores them for later reads. The request carries
 * the user's gender, network country and distinct id. A successful response body is turned back
 * into JSON and written to a file under the app's files directory. loadPopups later parses that
 * file into Popup objects. The two paths share only that file, so loads return an empty list until
 * a fetch has written it.
 */
package popups

import android.content.Context
import app.api.ContentApi
import com.google.gson.Gson
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.Popup
import com.velmerel.model.PopupsJson
import com.velmerel.popups.PopupsRequestBody
import app.error.ResponseErrors
import app.serialization.getDefaultGson
import app.profile2.GenderPreferences
import app.common.util.networkCountry
import app.util.Logger2
import app.common.util.logFailure
import java.io.File
import java.io.IOException

class PopupsCache(
    private val cachePath: String,
    private val context: Context,
    private val service: ContentApi
) {

    private fun cacheFile(): File = File(context.filesDir, cachePath)

    suspend fun fetchPopups(): Result<Unit> {
        val distinctId = SettingsManager.getMixpanelDistinctId().orEmpty()
        val gender = GenderPreferences.getGender().orEmpty()

        val body = PopupsRequestBody(
            userGender = gender,
            userCountry = context.networkCountry,
            userId = distinctId
        )

        val contentLanguage = QuotesRepository.toLanguageTag()

        // Errors from the call, a failed or empty response, header parsing or the file write are
        // all captured in the returned Result and logged, not thrown.
        return runCatching {
            service.postPopups("motivation", contentLanguage, body)
        }.mapCatching { resp ->
            if (!resp.isSuccessful || resp.body() == null) throw ResponseErrors.fromResponse("Remote content error (popups)", resp)

            ABTestManager.parseABHeaders(resp.headers())
            writeCache(Gson().toJsonTree(resp.body()).toString())
        }.logFailure()
    }

    @Throws(IOException::class)
    private fun writeCache(content: String?) {
        // A null string writes nothing and leaves any earlier cache file in place.
        content ?: return
        cacheFile().parentFile?.mkdirs()
        // outputStream truncates an existing file, so each successful fetch replaces the whole
        // cache.
        cacheFile().outputStream().use { it.write(content.toByteArray()) }
    }

    fun loadPopups(): List<Popup> = if (cacheFile().exists()) {
        try {
            val json = cacheFile().readBytes().decodeToString()
            getDefaultGson()
                .fromJson(json, PopupsJson::class.java)
                .popups
        } catch (e: Exception) {
            Logger2.error(e)
            emptyList()
        }
    } else {
        emptyList()
    }
}
