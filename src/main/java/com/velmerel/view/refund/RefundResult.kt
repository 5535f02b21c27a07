package com.velmerel.view.refund

/**
 * Outcome of one refund submission; on Error, code and message may each be null.
 */
sealed class RefundResult {
    /** orderId y userId viajan para incluirlos en el evento analítico de éxito. */
    data class Success(val orderId: String?, val userId: String?) : RefundResult()

    /** orderId y userId viajan para incluirlos en el evento analítico de error. */
    data class Error(
        val orderId: String?,
        val userId: String?,
        val code: Int?,
        val message: String?
    ) : RefundResult()
}
