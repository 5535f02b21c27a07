/*
 * Asks the content API for the update policy of motivation in the current language. A response
 * that is unsuccessful or has an empty body is thrown as a ResponseErrors exception, which the
 * repository's runCatching turns into a failed Result.
 */
package inappupdate

import app.api.ContentApi
import app.error.ResponseErrors
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.model.InAppUpdateJson
import retrofit2.Response

class RemoteAppUpdatesDatasource(
    private val service: ContentApi,
) {
    suspend fun fetchRemoteUpdate(): InAppUpdateJson {
        val response = fetchMotivation()

        if (!response.isSuccessful || response.body() == null) {
            throw ResponseErrors.fromResponse("Remote content error (inAppUpdate)", response)
        }
        
        // The body was checked for null above.
        return response.body()!!
    }

    private suspend fun fetchMotivation(): Response<InAppUpdateJson> {
        return service.getVersionPolicy("motivation", QuotesRepository.toLanguageTag())
    }
}
