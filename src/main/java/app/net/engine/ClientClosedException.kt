/*
 * IllegalStateException with the fixed message "Client already closed" and an optional cause.
 */
package app.net.engine

internal class ClientClosedException(
    override val cause: Throwable? = null,
) : IllegalStateException("Client already closed")
