/*
 * Runs quote voicing in the background through WorkManager: it rebuilds a list of UserQuote from
 * the work input data and passes it to VoicedQuoteFilter. The companion's enqueue packs quote
 * texts and ids into two parallel string arrays, which collectQuotes pairs back up by index; a
 * lone quote/quoteId pair in the input takes priority over the arrays.
 */
package com.velmerel.voices

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.velmerel.model.UserQuote
import voice.VoicedQuoteFilter

class VoiceDownloadWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {

    override suspend fun doWork(): Result {

        // Success is returned once this call comes back; an exception it throws propagates out of
        // doWork.
        VoicedQuoteFilter().filterQuotesWithVoice(collectQuotes())

        return Result.success()
    }

    private fun collectQuotes(): List<UserQuote> {

        val singleQuote = inputData.getString("quote").orEmpty()
        val singleQuoteId = inputData.getString("quoteId").orEmpty()


        val quotesList = inputData.getStringArray("quotes").orEmpty()
        val quotesIdsList = inputData.getStringArray("quotesId").orEmpty()

        if(singleQuote.isNotEmpty() && singleQuoteId.isNotEmpty()) {
            return listOf(UserQuote(quote = singleQuote, id = singleQuoteId))
        }

        // The ids drive the pairing: ids [a, b] with texts [x] give a with x and b with an empty
        // text, which the filter then drops.
        return quotesIdsList.mapIndexed { idx, quoteId ->
            UserQuote(quote = quotesList.getOrNull(idx).orEmpty(), id = quoteId)
        }.filter { it.quote.isNotEmpty() }
    }

    companion object {
        /** The same as enqueue, under the name the older quiz page calls. */
        fun start(context: Context, quotes: List<UserQuote>) = enqueue(context, quotes)

        fun enqueue(context: Context, quotes: List<UserQuote>){
            val data = workDataOf("quotes" to quotes.map { it.quote }.toTypedArray(), "quotesId" to quotes.map { it.id }.toTypedArray())


            val voiceDownloadWorker = OneTimeWorkRequestBuilder<VoiceDownloadWorker>()
                .setInputData(data)
                .build()

            // APPEND under the fixed name queues this request after any pending voiceDownloader
            // work instead of replacing it.
            WorkManager.getInstance(context).enqueueUniqueWork("voiceDownloader", ExistingWorkPolicy.APPEND, voiceDownloadWorker)

        }
    }
}
