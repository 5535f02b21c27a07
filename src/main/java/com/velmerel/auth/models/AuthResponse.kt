/*
 * Gson-mapped authentication reply carrying a numeric code and the MT-TOKEN value.
 */
package com.velmerel.auth.models

import com.google.gson.annotations.SerializedName

data class AuthResponse(
    @SerializedName("code") private val code: Int,
    @SerializedName("MT-TOKEN") val token: String
)
