/*
 * Refund request body; Gson writes both fields under snake_case JSON keys.
 */
package com.velmerel.view.refund

import com.google.gson.annotations.SerializedName

/**
 * Both fields default to null, and default Gson omits null fields.
 */
data class RefundRequestBody(
    @SerializedName("order_id")
    val orderId: String? = null,
    @SerializedName("mixpanel_user_id")
    val mixpanelUserId: String? = null
)
