package voice

import com.velmerel.managers.OwnQuotesManager
import com.velmerel.managers.SettingsManager
import com.velmerel.model.UserQuote
import voices.VoiceRepository

/**
 * Handles logic for identifying which quotes already have AI voices and which still need one.
 */
class VoicedQuoteFilter(
    private val ownQuotesManager: OwnQuotesManager = OwnQuotesManager,
    private val voicesRepository: VoiceRepository = VoiceRepository(),
    private val settingsManager: SettingsManager = SettingsManager
) {
    /**
     * Fetches AI voices for the given quotes that are not own quotes and have no stored voice yet,
     * unless no voice is selected.
     */
    suspend fun filterQuotesWithVoice(
        quotes: List<UserQuote>
    ) {
        // With no voice selected, no lookup or fetch happens at all.
        if (settingsManager.getSelectedAiVoice() == "no_voice") {
            return
        }

        // Own quotes are dropped first, so they are never looked up or fetched.
        val quotesWithoutVoices = quotes
            .filterNot(ownQuotesManager::hasQuote)
            .filter { voicesRepository.loadVoice(it) == null }

        // Runs even when every quote was filtered out, passing no quotes.
        voicesRepository.fetchVoices(quotes = quotesWithoutVoices.toTypedArray())
    }

}
