/*
 * Like its sibling response exceptions, except the cached response text defaults to null.
 */
package http

import response.HttpResponse

class UnauthorizedResponseException(
    error: String,
    response: HttpResponse,
    cachedResponseText: String? = null
) : ResponseException(error, response, cachedResponseText)
