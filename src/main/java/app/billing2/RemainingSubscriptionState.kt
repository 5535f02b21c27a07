/*
 * Pairs showedDate with a days-left count; as a data class it compares by value.
 */
package app.billing2

import java.util.Date

data class RemainingSubscriptionState(val showedDate: Date, val daysLeft: Int)
