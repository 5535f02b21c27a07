package helpers

/** A value made on first use, on the main thread only (a screen's binding). */
fun <T> lazyValue(initializer: () -> T): Lazy<T> = jg.lazyInit(initializer)
