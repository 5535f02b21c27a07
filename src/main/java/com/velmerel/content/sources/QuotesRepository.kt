package com.velmerel.content.sources

import android.content.Context
import app.api.ContentApi
import api.MetadataStore
import app.api.QuoteMetadataStore
import util.getNetworkCountry
import app.common.util.withLocale
import content.toUserQuote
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
import widget.WidgetUpdaterFactory

class QuotesRepository(
    private val context: Context = ServiceLocator.context,
    private val service: ContentApi,
    private val metadataStore: MetadataStore = QuoteMetadataStore(),
) {

    private fun buildRecommendationsBody(
        source: String,
        readQuotesIds: List<String>,
    ): RecommendationsRequestBody {
        // One widget controller supplies every cap in the body: read, favorites and share list
        // sizes, plus quotesQuantity.
        val widgetControl = WidgetUpdaterFactory.current()
        // The profile is loaded once and reused for the age, religion, relationship, familiarity,
        // commitment and intention fields.
        val profileDto = UserProfileStore.loadProfile()
        // Intention labels are always sent in English
        val resources = context.withLocale("en")
        return RecommendationsRequestBody(
            distinctId = SettingsManager.getMixpanelDistinctId().orEmpty(),
            country = context.getNetworkCountry(),
            currentView = source,
            tagIds = SettingsManager.getTags().distinct().map { "tag_" + it.id },
            motivationSource = MotivationPrefs.getSourceLabel(),
            selectedMood = MoodManager.getCurrentUser()?.mood.orEmpty(),
            selectedReasons = MoodManager.getCurrentUser()?.reasons ?: emptyList(),
            moodHistory = MoodManager.getMoodHistory().flatMap { it.verified().notes }.take(10)
                .map(UserMoodInputRequestBody.Factory::fromMoodNotes),
            selectedAge = profileDto.age?.key.orEmpty(),
            readQuoteIds = readQuotesIds,
            selectedGender = GenderPreferences.getGender().orEmpty(),
            iconName = AppIconManager.getSelectedIconName().orEmpty(),
            selectedTheme = ThemeManager.current().id,
            selectedReligiousView = profileDto.religious?.label.orEmpty(),
            selectedReligion = profileDto.religion?.label.orEmpty(),
            selectedRelationshipStatus = profileDto.relationship?.label.orEmpty(),
            selectedFamiliarity = profileDto.familiarity?.label.orEmpty(),
            selectedCommitments = profileDto.commitments?.label.orEmpty(),
            selectedIntentions = profileDto.intention.map { resources.getString(it.stringRes) },
            username = UsernameManager.getUsername().orEmpty(),
            readQuotes = QuoteActionsManager.getQuotesByAction(
                QuoteActionsManager.QuoteActionType.Read,
                widgetControl.readQuotesLimit()
            ),
            favoritesQuotes = FavoriteQuoteManager.favorites.reversed()
                .take(widgetControl.favoritesLimit()).map { it.id },
            dislikedQuotes = QuoteActionsManager.getQuotesByAction(
                QuoteActionsManager.QuoteActionType.Share,
                widgetControl.shareQuotesLimit()
            ),
            quotesQuantity = widgetControl.maxRecommendations()
        )
    }

    companion object {
        /**
         * Only "zh_rtw" is rewritten, to "zh-tw"; any other value passes through unchanged. The
         * default is read from SettingsManager on each call.
         */
        fun toLanguageTag(language: String = SettingsManager.getLanguage()): String =
            when (language) {
                "zh_rtw" -> "zh-tw"
                else -> language
            }
    }

    /**
     * apply returns the same list, so callers can chain mapToUserQuotes after saving metadata.
     * Metadata is keyed by quote id.
     */
    private fun List<RemoteQuoteDto>.storeQuotes() = apply {
        metadataStore.saveMetadata(map { it.id to it.metadata })
    }

    /**
     * Placeholder quotes are removed after mapping, so the result can be shorter than the
     * requested quantity.
     */
    private fun List<RemoteQuoteDto>.mapToUserQuotes() =
        asSequence().map(::toUserQuote).filterPlaceholderQuotes().toList()

    private fun toUserQuote(dto: RemoteQuoteDto) = dto.toUserQuote()

    suspend fun fetchMotivationQuotes(
        motivations: List<String>,
        textDescription: String?,
        total: Int,
    ): List<UserQuote> {
        // Read and favorite ids are each capped at 500. Favorites are reversed before the cap, so
        // the last 500 entries are sent, last first.
        val response = service.postQuotes(
            "motivation",
            language = toLanguageTag(),
            body = QuotesRequestBody(
                distinctId = SettingsManager.getMixpanelDistinctId().orEmpty(),
                language = toLanguageTag(),
                motivations = motivations,
                quotesQuantity = total,
                textDescription = textDescription,
                selectedGender = GenderPreferences.getGender().orEmpty(),
                country = context.getNetworkCountry(),
                tagIds = SettingsManager.getTags().distinct().map { "tag_" + it.id },
                readQuoteIds = QuoteActionsManager.fetchReadQuotes(500).map { it.id },
                favoritesQuotes = FavoriteQuoteManager.favorites.reversed()
                    .take(500).map { it.id },
            ),
        )
        // Unlike the other fetches, this one does not save metadata.
        return response.quotes.mapToUserQuotes()
    }

    /**
     * The given ids are sent as readQuoteIds.
     */
    suspend fun fetchRecommendations(ids: List<String>, source: String): List<UserQuote> {
        val response = service.postRecommendedQuotes(
            "motivation",
            language = toLanguageTag(),
            body = buildRecommendationsBody(source, ids)
        )
        // Metadata is saved for every returned quote, including any that the placeholder filter
        // drops next.
        return response.quotes.storeQuotes().mapToUserQuotes()
    }

    suspend fun fetchQuotes(source: String = "onboarding"): List<UserQuote> {
        // Onboarding sends an empty readQuoteIds list.
        val response = service.postOnboardingQuotes(
            "motivation",
            language = toLanguageTag(),
            body = buildRecommendationsBody(source, emptyList())
        )
        return response.quotes.storeQuotes().mapToUserQuotes()
    }
}
