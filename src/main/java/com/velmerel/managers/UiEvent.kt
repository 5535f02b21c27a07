/*
 * One-off UI actions: showing an app ad, sharing, navigating to a result route, or a sale sheet.
 */
package com.velmerel.managers

sealed class UiEvent {
    data class ShowAppAd(val app: String) : UiEvent()
    data class Share(val shareType: String) : UiEvent()
    data class ResultNavigation(val route: String) : UiEvent()
    data object ShowSaleBottomSheet : UiEvent()
}
