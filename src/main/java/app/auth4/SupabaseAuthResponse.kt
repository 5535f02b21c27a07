package app.auth4

import java.util.UUID

/**
 * Clase de datos para la respuesta de autenticación de Supabase.
 */
data class SupabaseAuthResponse(
    val accessToken: String,
    val refreshToken: String,
    val userId: UUID,
    val email: String?
)
