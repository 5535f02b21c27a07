package com.velmerel.managers

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/** A paywall's message about its purchase, shown in the paywall's snackbar. */
sealed class PurchaseRequest(val message: String) {
    class Item(message: String) : PurchaseRequest(message)
    class PurchaseRequestItem(message: String) : PurchaseRequest(message)
}

/** Shows a paywall's purchase messages in its snackbar host, one at a time. */
class PurchaseController(val hostState: SnackbarHostState) {
    suspend fun send(request: PurchaseRequest) {
        hostState.showSnackbar(request.message)
    }
}

@Composable
fun rememberPurchaseController(): PurchaseController = remember { PurchaseController(SnackbarHostState()) }
