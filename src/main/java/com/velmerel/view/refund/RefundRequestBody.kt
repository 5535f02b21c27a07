package com.velmerel.view.refund

import e9.c_2

/**
 * Both fields default to null, so either may be left unset.
 */
data class RefundRequestBody(
    @c_2("order_id")
    val orderId: String? = null,
    @c_2("mixpanel_user_id")
    val mixpanelUserId: String? = null
)
