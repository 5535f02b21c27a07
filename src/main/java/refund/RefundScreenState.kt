/*
 * Holds the refund screen's loading flag and a result that stays null until one is set.
 */
package refund

import com.velmerel.view.refund.RefundResult

data class RefundScreenState(
    val isLoading: Boolean =false,
    val result: RefundResult? = null,
)
