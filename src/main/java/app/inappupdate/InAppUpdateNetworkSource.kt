/*
 * Fetches the in-app update policy for a fixed placement from the content API. It accepts the
 * policy only when the request succeeded, the body is present, and both version fields are set.
 */
package app.inappupdate

import app.quotes.ContentApi
import com.velmerel.content.sources.BundledContentSource
import com.velmerel.model.InAppUpdateJson
import errors.ContentErrors
import retrofit2.Response

class InAppUpdateNetworkSource(private val service: ContentApi) {
    companion object {
        fun isValid(json: InAppUpdateJson): Boolean {
            return json.inAppUpdate?.minVersion != null && json.inAppUpdate?.targetVersion != null
        }

        fun getPlacement(): String {
            return "motivation"
        }
    }

    private suspend fun fetchRemote(): Response<InAppUpdateJson> {
        return service.getInAppUpdatePolicy(
            getPlacement(),
            BundledContentSource.Companion.resolve()
        )
    }

    suspend fun fetchUpdate(): InAppUpdateJson {
        val result = fetchRemote()
        val response = result.body()
        // A non-successful status or missing body throws the error built from the response. A
        // successful response missing either version instead fails check with
        // IllegalStateException.
        if (!result.isSuccessful || response == null) throw ContentErrors.create("Remote content error (inAppUpdate)", result)
        check(isValid(response)) { "Incomplete version policy for ${getPlacement()}" }
        return response
    }
}
