/*
 * An Exception that carries only a message string and no cause.
 */
package http

class HttpClientException(message: String) : Exception(message)
