/*
 * Lets every response pass back up the chain unchanged after its headers are handed on.
 */
package net.quameren

import com.velmerel.managers.ABTestManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Passes the response headers to [ABTestManager].
 */
class ABTestHeadersInterceptor : Interceptor {
    /**
     * The headers are applied only after the call below returns.
     */
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).also { response ->
            ABTestManager.applyHeaders(response.headers)
        }
}
