/*
 * Requests onboarding for the "motivation" resource at version 1, using the language tag from
 * QuotesRepository, and returns its config.
 */
package app.onboarding.data

import app.api.ContentApi
import app.error.ResponseErrors
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.model.OnboardingJson

class RemoteOnboardingDatasource(
    private val service: ContentApi
) {

    private suspend fun requestMotivation() = service.getOnboardingScreens(
        resource = ("motivation"),
        languageIso2 = (QuotesRepository.toLanguageTag()),
        version = 1
    )

    suspend fun fetchOnboardingConfig(): OnboardingJson {
        val response = requestMotivation()
        // A successful response with a null body is treated as an error too, which lets the body
        // be unwrapped below.
        if (!response.isSuccessful || response.body() == null) {
            throw ResponseErrors.fromResponse("Remote content error (onboarding)", response)
        }
        return response.body()!!.config
    }
}
