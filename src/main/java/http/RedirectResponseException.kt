/*
 * Hands error text, the response and optional cached body text to ResponseException.
 */
package http

import response.HttpResponse

class RedirectResponseException(
    error: String,
    response: HttpResponse,
    cachedResponseText: String?
) : ResponseException(error, response, cachedResponseText)
