/*
 * Pairs an access token with a refresh token; @Keep shields the class from code shrinking.
 */
package com.velmerel.endpoints

import androidx.annotation.Keep

@Keep
data class JwtCredentials(
    val accessToken: String,
    val refreshToken: String
)
