/*
 * Passes an error message, the HttpResponse and optional cached response text to
 * ResponseException.
 */
package http

import response.HttpResponse

class ClientResponseException(
    error: String,
    response: HttpResponse,
    cachedResponseText: String?
) : ResponseException(error, response, cachedResponseText)
