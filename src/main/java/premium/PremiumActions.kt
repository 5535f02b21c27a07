package premium

/**
 * Callback set for premium actions; onChangeProduct may receive null instead of a product.
 */
data class PremiumActions(
    val onPurchase: () -> Unit,
    val onRestore: () -> Unit,
    val onBack: () -> Unit,
    val onTerms: () -> Unit,
    val onOthers: () -> Unit,
    val onChangeProduct: (ProductInfo?) -> Unit,
)
