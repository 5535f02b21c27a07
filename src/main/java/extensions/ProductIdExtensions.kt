package extensions

/**
 * The store product id of an offer on this product: the id and the offer's tag, joined by ":".
 */
fun String.withOfferTag(tag: String): String = "$this:$tag"
