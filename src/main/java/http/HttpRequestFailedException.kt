/*
 * Builds a failure message from the request's URL text, its method value and the given message.
 */
package http

import request.HttpRequest

class HttpRequestFailedException(message: String, request: HttpRequest) :
    Exception("HTTP request to ${request.url().asText()} (${request.method().value()}) failed with message: $message")
