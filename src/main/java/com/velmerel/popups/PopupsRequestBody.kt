/*
 * Gson request body sent with the JSON keys user_gender, user_country and user_id.
 */
package com.velmerel.popups

import com.google.gson.annotations.SerializedName

data class PopupsRequestBody(
    @SerializedName("user_gender") val userGender: String,
    @SerializedName("user_country") val userCountry: String,
    @SerializedName("user_id") val userId: String,
)
