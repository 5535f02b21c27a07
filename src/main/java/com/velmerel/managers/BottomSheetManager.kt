package com.velmerel.managers

/**
 * Told when the close button of a bottom sheet is tapped, before the sheet's own close action runs.
 */
object BottomSheetManager {
    fun onCloseClicked() {
        AnalyticsManager.trackEvent("Bottom Sheet - Close Button Tapped")
    }
}
