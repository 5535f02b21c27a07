/*
 * Fetches the interruptions JSON from ContentApi for "motivation" in the language tag from
 * QuotesRepository, logs the entry count and each entry's id, type and rank, and throws instead of
 * returning when the response fails.
 */
package app.interruptions

import app.common.util.logWithTag
import app.error.ResponseErrors
import app.api.ContentApi
import com.velmerel.content.sources.QuotesRepository
import com.velmerel.interruptions.model.InterruptionsJson

/**
 * Remote data source for fetching interruptions.
 */
class RemoteInterruptionsDatasource(
    private val service: ContentApi
) {

    /**
     * Fetches interruptions JSON from the remote content service.
     */
    suspend fun fetchInterruptions(): InterruptionsJson {
        val language = QuotesRepository.toLanguageTag()
        val response = service.getInterruptions("motivation", language)
        // Both a non-success status and a null body throw the error from
        // ResponseErrors.fromResponse, so callers never receive a null result.
        if (!response.isSuccessful || response.body() == null) {
            logWithTag("InterruptionsRemote", "Sync failed — code=${response.code()}, message=${response.message()}")
            throw ResponseErrors.fromResponse("Remote content error (interruptions)", response)
        }

        val json = response.body()!!
        logWithTag("InterruptionsRemote", "Sync success — ${json.appInterruptions.size} interruptions received")
        json.appInterruptions.forEach { dto ->
            logWithTag("InterruptionsRemote", "  -> ${dto.id} (${dto.interruptionType}, rank=${dto.finalRank})")
        }
        return json
    }

    companion object
}
