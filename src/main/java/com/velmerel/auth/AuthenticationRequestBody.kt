/*
 * Authentication request payload whose platformId defaults to "android", and which @Keep retains
 * during code shrinking.
 */
package com.velmerel.auth

import androidx.annotation.Keep

@Keep
data class AuthenticationRequestBody(
    val firebaseId: String,
    val token: String,
    val appId: String,
    val installationId: String,
    val platformId: String = "android"
)
