/*
 * Downloads a resource over HTTP with a media OkHttp client from ServiceLocator, routed through
 * Firebase performance monitoring. It offers three paths: save straight to a file, hand back the
 * open body stream, or copy to a file while emitting progress. All three send the same GET request
 * and treat a non-success status or a missing body as failure. The first two return a Result and
 * log any failure, while the flow variant throws to its collector instead.
 */
package download2

import app.common.util.FileCopyFlows
import app.common.util.logFailure
import app.common.util.logWithTag
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.ThemeManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import net.quameren.saveToFile
import okhttp3.Headers
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import okhttp3.internal.headersContentLength
import java.io.File
import java.io.InputStream

object ResourceDownloader {
    /**
     * toHttpUrl throws on a malformed URL, and each caller calls this inside runCatching, so that
     * surfaces as an ordinary download failure.
     */
    private fun buildRequest(url: String): Request {
        return Request.Builder()
            .url(url.toHttpUrl())
            .headers(Headers.Builder().add("MT-CONTEXT", "download-resource").build())
            .get()
            .build()
    }

    suspend fun downloadToFile(url: String, file: File): Result<File> =
        withContext(Dispatchers.IO) {
            val client = ServiceLocator.createMediaHttpClient()
            runCatching {
                    val response = FirebasePerfOkHttpClient.execute(client.newCall(buildRequest(url)))

                    if (!response.isSuccessful) {
                        // Closing here releases the connection, because this error path never
                        // reads the body.
                        response.close()
                        throw Exception("Error while downloading resource")
                    }

                    val body = response.body ?: throw Exception("Error while downloading resource")
                    body.saveToFile(file)

                    file
                }.logFailure()
        }

    suspend fun fetchStream(url: String): Result<InputStream> =
        withContext(Dispatchers.IO) {
            val client = ServiceLocator.createMediaHttpClient()
            runCatching {
                    val response = FirebasePerfOkHttpClient.execute(client.newCall(buildRequest(url)))

                    if (!response.isSuccessful) {
                        response.close()
                        throw Exception("Error while downloading resource")
                    }

                    // The response stays open, so the caller owns the returned stream and must
                    // close it to free the connection.
                    response.body?.byteStream() ?: throw Exception("Error while downloading resource")
                }.logFailure()
        }

    fun downloadFlow(resourceUrl: String, target: File): Flow<DownloadResult> =
        flow {

            logWithTag("DOWNLOAD", "Start downloadFlow")

            val client = ServiceLocator.createMediaHttpClient()
            // Execution errors are rethrown with the original cause attached, ending the flow with
            // that exception.
            val response =
                runCatching { FirebasePerfOkHttpClient.execute(client.newCall(buildRequest(resourceUrl))) }
                    .getOrElse { throw Exception("Error while downloading resource", it) }

            if (!response.isSuccessful) {
                response.close()
                throw Exception("Error while downloading resource")
            }

            val body = response.body ?: throw Exception("Error while downloading resource")
            // OkHttp reports -1 here when Content-Length is absent, and that value goes to
            // toPercentFlow unchanged.
            val total = response.headersContentLength()

            val inputStream = body.byteStream()

            ThemeManager.toPercentFlow(FileCopyFlows.copyWithProgress(target, inputStream), total)
                .collect { progress ->
                    emit(DownloadResult.Progress(progress.toFloat()/100))
                }

            // This is reached only after the copy flow completes, so a copy error ends the flow
            // without a FileResult.
            emit(DownloadResult.FileResult(target))

            logWithTag("DOWNLOAD", "FileResult")

        }.flowOn(Dispatchers.IO)

    /**
     * On success a collector sees zero or more Progress values followed by one FileResult.
     */
    sealed class DownloadResult {
        data class FileResult(val file: File) : DownloadResult()
        data class Progress(val progress: Float) : DownloadResult()
    }
}
