/*
 * Fetches the onboarding configuration from the content API, sending the configured category (or
 * "motivation" when unset), the bundled language and a fixed 5, and unwraps its config.
 */
package onboarding

import app.quotes.ContentApi
import com.velmerel.content.sources.BundledContentSource
import com.velmerel.model.OnboardingJson
import com.velmerel.model.OnboardingJsonResponse
import errors.ContentException
import errors.createContentException
import q00.x_2
import res.Config

class OnboardingRemoteSource(
    private val service: ContentApi,
) {
    @Throws(ContentException::class)
    suspend fun fetchConfig(): OnboardingJson {
        val response = requestConfig()
        // Both checks must hold before the non-null assertion; otherwise the whole response is
        // passed to createContentException and thrown.
        return if (response.e() && response.a() != null) {
            response.a()!!.config
        } else {
            throw createContentException("Remote content error (onboarding)", response)
        }
    }

    private suspend fun requestConfig(): x_2<OnboardingJsonResponse> =
        service.getOnboardingScreens(
            Config.category ?: "motivation",
            BundledContentSource.language(),
            5
        )
}
