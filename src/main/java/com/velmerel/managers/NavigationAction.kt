/*
 * Sealed hierarchy of navigation requests, each carrying its route, share type or app name, if
 * any.
 */
package com.velmerel.managers

sealed class NavigationAction {
    data class ResultNavigation(val route: String): NavigationAction()
    data class Share(val shareType: String): NavigationAction()
    data class ShowAppAd(val app: String): NavigationAction()
    data object ShowSaleBottomSheet: NavigationAction()
}
