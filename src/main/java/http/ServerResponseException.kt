/*
 * Forwards error text, the response and optional cached response text to ResponseException.
 */
package http

import response.HttpResponse

class ServerResponseException(
    error: String,
    response: HttpResponse,
    cachedResponseText: String?
) : ResponseException(error, response, cachedResponseText)
