package common

/**
 * Whether two store product ids name the same product: an id may carry a base plan or offer tag
 * after ":" (see extensions.withOfferTag), which does not make it another product.
 */
fun isSameProduct(first: String, second: String): Boolean =
    first.isNotEmpty() && first.substringBefore(':') == second.substringBefore(':')
