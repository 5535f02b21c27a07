package app.util

import app.billing2.AppProduct

/** Every product is loaded and has a price to show. */
fun isPriceAvailable(vararg products: AppProduct?): Boolean =
    products.all { !it?.price.isNullOrBlank() }
