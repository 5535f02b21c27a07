package com.velmerel.view.checkin

/**
 * The message shown when the check-in closes; MissingItems names the categories added to the mix.
 */
sealed class CheckInToast {
    object Saved : CheckInToast()
    object Failed : CheckInToast()
    object AlreadyCheckedIn : CheckInToast()
    data class MissingItems(val items: List<String>) : CheckInToast()
}
