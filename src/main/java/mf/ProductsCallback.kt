package mf

import purchases.ProductDetails

/** The products the store offers, as the incremental offer takes them. */
interface ProductsCallback {
    fun onProductsFetched(products: java.util.ArrayList<ProductDetails?>?)
}
