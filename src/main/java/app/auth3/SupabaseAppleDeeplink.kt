/*
 * Holds the tokens, expiry, token type, email and user ID of an Apple sign-in session.
 */
package app.auth3

data class SupabaseAppleDeeplink(
    val accessToken: String,
    val refreshToken: String,
    val expiresIn: Long,
    val tokenType: String,
    val email: String,
    val userId: String
)
