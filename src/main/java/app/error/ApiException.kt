/*
 * A Throwable subclass that carries a message, an optional cause and a private parameter map.
 */
package app.error

class ApiException(
    message: String?,
    cause: Throwable? = null,
    private val params: Map<String, Any?> = mapOf()

) : kotlin.Throwable(message, cause)
