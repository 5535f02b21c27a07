/*
 * Holds the tokens, user id and optional email from a Supabase sign-in.
 */
package auth

import java.util.UUID

data class SupabaseAuthResponse(
    val accessToken: String,
    val refreshToken: String,
    val userId: UUID,
    val email: String?
)
