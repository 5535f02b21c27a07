/*
 * Turns a Retrofit Response into an ApiException whose params record the HTTP status code and
 * status message, with no cause attached.
 */
package app.error

import retrofit2.Response

object ResponseErrors {
    @JvmStatic
    fun fromResponse(defaultMessage: String?, response: Response<*>): ApiException {
        return ApiException(
            message = defaultMessage,
            params = mapOf(
                "code" to response.code(),
                "message" to response.message()
            )
        )
    }
}
