/*
 * Fetches the remote category sort index, but only once the refresh interval has passed since the
 * last successful fetch. The request carries the user's distinct id, own-mix categories and recent
 * favorites. The response's A/B headers go to ABTestManager, and the fetch time is recorded only
 * on success.
 */
package app.content2

import app.flags.RemoteConfigKey
import app.flags.RemoteConfig
import app.json.JsonConfig
import app.error.ResponseErrors
import app.quotes.ContentApi
import app.refresh.RefreshPolicy
import app.common.util.DateUtils
import app.util.Logger2
import com.velmerel.content.sort.CategoriesRequestBody
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoritesManager
import com.velmerel.managers.SettingsManager

class StatsRepository(
    private val service: ContentApi
) {
    suspend fun fetchCategories(): Result<ContentSortIndex> {
        val defaultRemoteRefreshInterval = RemoteConfig.getLong(RemoteConfigKey.CategoriesUpdateTime, 5)
        val isDue = RefreshPolicy().shouldRefresh(defaultRemoteRefreshInterval, SettingsManager.getCategoriesLastUpdate())

        // A dedicated exception lets callers tell a skipped fetch from a real error.
        if (!isDue) return Result.failure(RefreshNotDueException())

        // Favorites are sent as the last five entries in reverse order: for [a,b,c,d,e,f,g] the
        // ids of g,f,e,d,c are sent. A missing distinct id is sent as an empty string.
        val body = CategoriesRequestBody(
            SettingsManager.getMixpanelDistinctId() ?: "",
            CategoryManager.getOwnMixCategories().distinct(),
            FavoritesManager.getFavorites().reversed().take(5).map { it.id }
        )

        val result = runCatching {
            val userHash = QuotesRepository.toLanguageTag()
            service.postCategories("motivation", userHash, body).let { resp ->
                if (!resp.isSuccessful || resp.body() == null)
                    throw ResponseErrors.fromResponse("Remote content error (categories)", resp)

                ABTestManager.parseABHeaders(resp.headers())

                val categoriesData = resp.body()!!
                Logger2.debug("RemoteCategories", "Full JSON response from endpoint:\n" + JsonConfig.getLazyGson().toJson(categoriesData))
                categoriesData
            }
        }

        // Because the time is stamped only on success, a failed call is retried on the next
        // invocation instead of waiting a full interval.
        if (result.isSuccess) {
            SettingsManager.setCategoriesLastUpdate(DateUtils.today())
        }
        return Logger2.logFailure(result)
    }
}
