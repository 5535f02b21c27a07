/*
 * Provides OkHttp helpers that log a response with its request, stream a response body to a file,
 * and turn any object into a JSON request body.
 */
package net.quameren

import app.common.util.DateUtils
import app.common.util.copyToFile
import app.common.util.logWithTag
import app.serialization.getDefaultGson
import com.google.gson.Gson
import java.io.File
import java.util.Date
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

/**
 * Logs response detail.
 */
fun Response.logResponse(tag: String) {
    logWithTag(tag, buildString {
        appendLine("Response for ${request.url}")
        appendLine("Status: $code")
        appendLine("Message: $message")
        appendLine("Method: ${request.method}")
        // This is the time of logging, not the time the response arrived.
        appendLine("Time: ${DateUtils.formatDateInEnglish(Date(), "dd-MM-yyyy HH:mm")}")
        // writeTo copies the body into a Buffer so it can be read as UTF-8 text. With no body,
        // this is null and is logged as "null".
        val requestBody = request.body
            ?.let { requestBody ->
                val buffer = Buffer()
                requestBody.writeTo(buffer)
                buffer.readUtf8()
            }
        appendLine("Request Body: ${requestBody}")
        for ((name, value) in request.headers) {
            // Keep bearer tokens out of the log
            val shownValue = if (name.equals("Authorization", ignoreCase = true)) "<redacted>" else value
            appendLine("Header $name => $shownValue")
        }
    })
}


/**
 * Saves this body to [target].
 */
fun ResponseBody.saveToFile(target: File) {
    byteStream().copyToFile(target)
}

/**
 * Converts to [RequestBody].
 */
fun Any.toJsonRequestBody(gson: Gson = getDefaultGson()): RequestBody {
    // Serializes with getDefaultGson() unless another Gson is passed, then tags the JSON text as
    // application/json.
    return gson.toJson(this)
        .toRequestBody("application/json".toMediaTypeOrNull())
}
