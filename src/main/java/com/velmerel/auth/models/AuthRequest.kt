/*
 * Gson-mapped authentication request body whose private fields are written under the snake_case
 * JSON keys given in each annotation.
 */
package com.velmerel.auth.models

import com.google.gson.annotations.SerializedName

data class AuthRequest(
    @SerializedName("token") private val token: String,
    @SerializedName("user_id") private val userId: String,
    @SerializedName("platform_id") private val platform: String,
    @SerializedName("app_id") private val appId: String,
    @SerializedName("distinct_id") private val distinctId: String
)
