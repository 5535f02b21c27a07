/*
 * Fetches the in-app update policy for a fixed placement from the content API. It accepts the
 * policy only when the request succeeded, the body is present, and both version fields are set.
 */
package app.inappupdate

import app.quotes.ContentApi
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.model.InAppUpdateJson
import app.error.ResponseErrors
import retrofit2.Response

class InAppUpdateNetworkSource(private val service: ContentApi) {
    companion object {
        fun isValid(json: InAppUpdateJson): Boolean {
            return json.config?.minimumVersion != null && json.config?.recommendedVersion != null
        }

        fun getPlacement(): String {
            return "motivation"
        }
    }

    private suspend fun fetchRemote(): Response<InAppUpdateJson> {
        return service.getInAppUpdatePolicy(
            getPlacement(),
            QuotesRepository.toLanguageTag()
        )
    }

    suspend fun fetchUpdate(): InAppUpdateJson {
        val result = fetchRemote()
        val response = result.body()
        // A non-successful status or missing body throws the error built from the response. A
        // successful response missing either version instead fails check with
        // IllegalStateException.
        if (!result.isSuccessful || response == null) throw ResponseErrors.fromResponse("Remote content error (inAppUpdate)", result)
        check(isValid(response)) { "Incomplete version policy for ${getPlacement()}" }
        return response
    }
}
