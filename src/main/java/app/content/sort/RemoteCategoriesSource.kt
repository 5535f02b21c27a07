/*
 * Fetches the category sort index from the content API, but only when BadgeChecker judges the
 * remote-config update time newer than the stored last update. The request carries the analytics
 * distinct id, the own-mix category ids and up to five favorite quote ids. A successful response
 * passes its headers to ABTestManager and stamps the last-update time.
 */
package app.content.sort

import app.api.ContentApi
import app.badge.BadgeChecker
import app.common.util.DateUtils2
import app.common.util.logFailure
import app.common.util.logWithTag
import app.error.ResponseErrors
import app.serialization.JsonConfig
import com.velmerel.content.sort.CategoriesRequestBody
import com.velmerel.content.sort.ContentSortIndex
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.managers.ABTestManager
import com.velmerel.managers.CategoryManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.SettingsManager

class RemoteCategoriesSource(
    private val service: ContentApi
) {

    suspend fun fetchCategories(): Result<ContentSortIndex> {
        val updateTime = RemoteConfigHelper.getLong("categories_update_time")
        // When no update is due, callers get a failure through the same Result used for network
        // errors.
        if (!BadgeChecker().shouldUpdate(updateTime, SettingsManager.getCategoriesLastUpdate())) {
            return Result.failure(AppException())
        }
        // CATEGORIES
        val mixpanelDistinctId = SettingsManager.getMixpanelDistinctId() ?: ""
        // Reversing before take(5) selects the last five entries of the favorites list; with fewer
        // favorites, the list is shorter.
        val topFavoriteIds = FavoriteQuoteManager.instance.favorites.reversed().take(5).map { it.id }
        val ownMixIds = CategoryManager.getOwnMixCategories().toList()
        val requestBody = CategoriesRequestBody(
            distinctId = mixpanelDistinctId,
            ownMixCategories = ownMixIds,
            favoriteQuoteIds = topFavoriteIds
        )
        val sections = runCatching {
            service.postCategories(
                type = "motivation",
                lang = QuotesRepository.Companion.toLanguageTag(),
                requestBody = requestBody
            )
        }.mapCatching { response ->
            if (!response.isSuccessful || response.body() == null) {
                throw ResponseErrors.fromResponse("Remote content error (categories)", response)
            }
            // PROCESAR HEADERS (A/B TEST)
            // En cuanto recibimos la respuesta, analizamos si el servidor nos mandó etiquetas A/B.
            ABTestManager.instance.applyHeaders(response.headers())
            response.body()!!.also { index ->
                logWithTag(
                    "RemoteCategories",
                    "Full JSON response from endpoint:\n${JsonConfig.titleGson.toJson(index)}"
                )
            }
        }

        // The timestamp is stored only on success, so after a failed fetch the next call checks
        // again against the old value.
        if (sections.isSuccess)
            SettingsManager.setCategoriesLastUpdate(DateUtils2.getCurrentDateTime())
        return sections.logFailure()
    }
}
