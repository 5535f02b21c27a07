package app.content

/**
 * Turns content requests into their items: one request, or several pooled.
 */
interface ItemEncoder<R, T> {
  suspend fun encodeItem(request: R): T

  suspend fun encodeItems(vararg requests: R): T
}
