/*
 * Times each call down the rest of the chain and reports it to analytics with request details, the
 * MT-CONTEXT value and the response code and request id. MT-CONTEXT is read first, then stripped
 * from the request before it is sent on.
 */
package net.quameren

import com.velmerel.managers.AnalyticsManager2
import kotlin.time.measureTimedValue
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class ApiMetricsInterceptor : Interceptor {

    /**
     * Removes the MT-CONTEXT header before the request is sent.
     */
    private fun Request.withoutContextHeader(): Request {
        return this.newBuilder()
            .removeHeader("MT-CONTEXT")
            .build()
    }

    /**
     * Extracts request details for register metadata for analytics.
     */
    private fun collectRequestDetails(request: Request): Map<String, String> {
        val params = if (request.method == "GET") request.url.encodedQuery else ""
        return buildMap {
            put("Domain", request.url.host)
            put("URL", request.url.toString())
            put("URI", request.url.encodedQuery ?: "")
            put("Path", request.url.encodedPath)
            put("Method", request.method)
            put("Params", params ?: "")
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val context = request.header("MT-CONTEXT")
        // The timing covers everything further down the chain, including the network call itself.
        val response = measureTimedValue {
            chain.proceed(request.withoutContextHeader())
        }
        // Context is null when the header was absent, and RequestId falls back to "" when the
        // response lacks it.
        AnalyticsManager2.registerAction(
            ANALYTICS_API_REQUEST_COMPLETED,
            collectRequestDetails(request) +
                    ("Context" to context) +
                    ("Duration" to response.duration.toString()) +
                    ("Code" to response.value.code) +
                    ("RequestId" to response.value.header("x-amzn-RequestId", ""))
        )
        // The response itself is passed back unchanged.
        return response.value
    }

    companion object {
        private const val ANALYTICS_API_REQUEST_COMPLETED = "API Request Completed"
    }
}
