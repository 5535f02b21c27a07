/*
 * Returns the result of read() on the first value that target.withScope passes to its block.
 */
package app.storage

suspend fun collectWhileEnabled(target: AdTarget): Any = target.withScope { r, _ ->
    r.read()
}
