/*
 * Fetches quotes from a remote content API for three flows and turns them into UserQuote lists.
 * Each request gathers user state from settings, profile, mood and action managers into a request
 * body. Recommendation and onboarding calls share buildRecommendationsBody, while motivation
 * quotes use a separate QuotesRequestBody. Recommendation and onboarding responses have their
 * metadata saved before mapping, and motivation responses skip that step. Mapping converts each
 * DTO and drops placeholder quotes.
 */
package com.velmerel.content.sources

import android.content.Context
import app.api.ContentApi
import app.api.MetadataStore
import app.api.QuoteMetadataStore
import app.common.util.networkCountry
import app.common.util.withLocale
import app.content.toUserQuote
import app.profile2.GenderPreferences
import app.profile2.UserProfileStore
import com.velmerel.managers.AppIconManager
import com.velmerel.managers.FavoriteQuoteManager
import com.velmerel.managers.MotivationPrefs
import com.velmerel.managers.MoodManager
import com.velmerel.managers.QuoteActionsManager
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.SettingsManager
import com.velmerel.managers.ThemeManager
import com.velmerel.managers.UsernameManager
import com.velmerel.model.UserQuote
import quotetext.filterPlaceholderQuotes
import widget.RecommendationLimits

class QuotesRepository(
    private val context: Context = ServiceLocator.context,
    private val service: ContentApi,
    private val metadataStore: MetadataStore = QuoteMetadataStore(),
) {

    /**
     * The caller's readQuotesIds go into the categories field, while readIds are looked up
     * separately from QuoteActionsManager.
     */
    private fun buildRecommendationsBody(
        source: String,
        readQuotesIds: List<String>,
    ): RecommendationsRequestBody {
        // Limits are read once, so every list cap and the final limit come from the same snapshot.
        val widgetControl = RecommendationLimits.current()
        val profileDto = UserProfileStore.loadProfile()
        // Intention labels are always sent in English
        val resources = context.withLocale("en")
        // With no current mood user, mood is empty, reasons and moodInputs are empty lists, and at
        // most 10 notes are sent otherwise. Tags are deduplicated before prefixing, so ids 7, 7, 9
        // become "tag_7" and "tag_9". Favorites are reversed before taking, so favorites [a, b, c]
        // with a limit of 2 give likeIds [c, b].
        return RecommendationsRequestBody(
            userId = SettingsManager.getMixpanelDistinctId().orEmpty(),
            userCountry = context.networkCountry,
            origin = source,
            userTags = SettingsManager.getTags().orEmpty().distinct().map { "tag_" + it.id },
            attribution = MotivationPrefs.getSourceLabel(),
            userMood = MoodManager.getCurrentUser()?.mood.orEmpty(),
            userReasons = MoodManager.getCurrentUser()?.reasons ?: emptyList(),
            moodInputs = listOfNotNull(MoodManager.getCurrentUser()).flatMap { it.verified().notes }.take(10)
                .map(UserMoodInputRequestBody.Factory::fromMoodNotes),
            ageRange = profileDto.age?.key.orEmpty(),
            categories = readQuotesIds,
            gender = GenderPreferences.getGender().orEmpty(),
            selectedIcon = AppIconManager.selectedIconName.orEmpty(),
            selectedTheme = ThemeManager.currentTheme().id,
            isReligious = profileDto.religious?.label.orEmpty(),
            religion = profileDto.religion?.label.orEmpty(),
            relationshipStatus = profileDto.relationship?.label.orEmpty(),
            familiarity = profileDto.familiarity?.label.orEmpty(),
            commitment = profileDto.commitments?.label.orEmpty(),
            intentions = profileDto.intention.map { resources.getString(it.stringRes) },
            username = UsernameManager.getUsernameOrEmpty(),
            readIds = QuoteActionsManager.getQuotesByAction(
                QuoteActionsManager.QuoteActionType.Read,
                widgetControl.readQuotesLimit()
            ),
            likeIds = FavoriteQuoteManager.getFavorites().reversed()
                .take(widgetControl.favoritesLimit()).map { it.id },
            shareIds = QuoteActionsManager.getQuotesByAction(
                QuoteActionsManager.QuoteActionType.Share,
                widgetControl.shareQuotesLimit()
            ),
            limit = widgetControl.maxRecommendations()
        )
    }

    companion object {
        /**
         * Only "zh_rtw" is rewritten, to "zh-tw", and every other value passes unchanged. The
         * default argument rereads the current language on each call.
         */
        fun toLanguageTag(language: String = SettingsManager.getLanguage()): String =
            when (language) {
                "zh_rtw" -> "zh-tw"
                else -> language
            }
    }

    /**
     * apply returns the same list, so saving can sit inside a call chain. Every id-to-metadata
     * pair is saved in one saveMetadata call.
     */
    private fun List<RemoteQuoteDto>.storeQuotes() = apply {
        metadataStore.saveMetadata(map { it.id to it.metadata })
    }

    /**
     * A sequence converts and filters lazily in one pass before toList builds the result.
     */
    private fun List<RemoteQuoteDto>.mapToUserQuotes() =
        asSequence().map(::toUserQuote).filterPlaceholderQuotes().toList()

    /**
     * This wrapper lets the mapping above use a function reference for the DTO extension.
     */
    private fun toUserQuote(dto: RemoteQuoteDto) = dto.toUserQuote()

    suspend fun fetchMotivationQuotes(
        motivations: List<String>,
        textDescription: String?,
        total: Int,
    ): List<UserQuote> {
        // toLanguageTag is evaluated twice, once for the call and once for the body. reads and
        // favorites are each capped at 500, favorites taken from the reversed list. A null
        // textDescription is sent as an empty origin.
        val response = service.postQuotes(
            "motivation",
            language = toLanguageTag(),
            body = QuotesRequestBody(
                userId = SettingsManager.getMixpanelDistinctId().orEmpty(),
                language = toLanguageTag(),
                categories = motivations,
                number = total,
                origin = textDescription.orEmpty(),
                gender = GenderPreferences.getGender().orEmpty(),
                country = context.networkCountry,
                tags = SettingsManager.getTags().orEmpty().distinct().map { "tag_" + it.id },
                reads = QuoteActionsManager.fetchReadQuotes(500).map { it.id },
                favorites = FavoriteQuoteManager.getFavorites().reversed()
                    .take(500).map { it.id },
            ),
        )
        // No storeQuotes step here, so metadata for motivation quotes is not saved.
        return response.quotes.mapToUserQuotes()
    }

    suspend fun fetchRecommendations(ids: List<String>, source: String): List<UserQuote> {
        val response = service.postRecommendedQuotes(
            "motivation",
            language = toLanguageTag(),
            body = buildRecommendationsBody(source, ids)
        )
        // Metadata is saved before placeholder filtering, so it is stored for every returned
        // quote, including those the mapping drops.
        return response.quotes.storeQuotes().mapToUserQuotes()
    }

    suspend fun fetchQuotes(source: String = "onboarding"): List<UserQuote> {
        val response = service.postOnboardingQuotes(
            "motivation",
            language = toLanguageTag(),
            body = buildRecommendationsBody(source, emptyList())
        )
        // An empty list is passed as the read ids, so the onboarding request always carries empty
        // categories.
        return response.quotes.storeQuotes().mapToUserQuotes()
    }
}
