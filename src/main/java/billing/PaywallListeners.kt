package billing

/** Told when the store's products (and their prices) are loaded. */
fun interface ProductsListener {
    fun onProductsLoaded()
}

/** Told how a purchase ended. */
fun interface PurchaseListener {
    fun onPurchaseResult(purchaseResult: PurchaseResult)
}

typealias PurchaseCallback = PurchaseListener

/** What a restore found: a plan, or nothing to restore. */
sealed class RestoreState {
    object NothingToRestore : RestoreState()
    object Restored : RestoreState()
}

sealed class RestoreResult {
    class Success(val state: RestoreState) : RestoreResult()
    class Error(val message: String?) : RestoreResult()
}

fun interface RestoreListener {
    fun onRestoreResult(result: RestoreResult)
}
