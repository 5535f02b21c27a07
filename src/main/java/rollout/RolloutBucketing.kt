package rollout

import com.velmerel.managers.BillingSource
import java.security.MessageDigest

/**
 * Evaluador puro de la decisión de paywall: todo llega como parámetro, así que es determinista y se
 * puede testear unitariamente.
 *
 * Orden de precedencia:
 *  1. override + PlayStore                -> CUSTOM
 *  2. override + RevenueCat               -> REVENUECAT
 *  3. !rolloutEnabled                     -> REVENUECAT
 *  4. userId nulo o en blanco             -> REVENUECAT
 *  5. bucket < percent -> CUSTOM ; resto  -> REVENUECAT
 */
object RolloutBucketing {

    // Porcentaje por defecto para el flavor indicado; siempre 0.
    fun defaultPercent(flavor: String): Int {
        return 0
    }

    /**
     * Parsea un String recortado a porcentaje clampeado a [0,100], con fallback si es nulo o inválido.
     */
    fun parsePercent(s: String?, fallback: Int): Int =
        s?.trim()?.toIntOrNull()?.coerceIn(0, 100) ?: fallback

    /**
     * Elige la variante de paywall según el orden de precedencia descrito arriba.
     */
    fun selectPaywall(
        buildOverride: Boolean,
        dormeroOverride: BillingSource,
        rolloutEnabled: Boolean,
        userId: String?,
        rolloutPercent: () -> Number,
    ): PaywallVariant {
        // Overrides are checked before the rollout flag, so a build override wins even when
        // rollout is disabled.
        if (buildOverride && dormeroOverride == BillingSource.PlayStore) return PaywallVariant.CUSTOM
        if (buildOverride && dormeroOverride == BillingSource.RevenueCat) return PaywallVariant.REVENUECAT
        if (!rolloutEnabled) return PaywallVariant.REVENUECAT

        // Null or blank ids never reach hashing; they fall back to REVENUECAT under rule 4.
        val id = userId?.takeIf { it.isNotBlank() }?.toString()
            ?: return PaywallVariant.REVENUECAT
        // The percent is read only after the override and rollout checks pass. It is clamped so
        // that 0 gives no CUSTOM users and 100 gives all of them, because buckets span 0..99.
        return if (userBucket(id) < rolloutPercent().toInt().coerceIn(0, 100)) {
            PaywallVariant.CUSTOM
        } else {
            PaywallVariant.REVENUECAT
        }
    }

    /**
     * Bucket determinista en [0,99] derivado de un hash estable del identificador de usuario (SHA-256). Cambiar este
     * algoritmo reasignaría usuarios ya estabilizados en cada grupo.
     */
    fun userBucket(userId: String): Int {
        val digest = MessageDigest.getInstance("SHA-256").digest(userId.toByteArray(Charsets.UTF_8))
        // Usa los primeros 4 bytes como un entero positivo de 32 bits (evita signo), luego mod 100.
        val v = (((digest[0].toLong() and 0xFF) shl 24) or
            ((digest[1].toLong() and 0xFF) shl 16) or
            ((digest[2].toLong() and 0xFF) shl 8) or
            (digest[3].toLong() and 0xFF))
        // v is at most 2^32-1 and never negative, so the remainder is 0..99. For example, leading
        // bytes 00 00 01 00 give v = 256 and bucket 56.
        return (v % 100).toInt()
    }

    // Verdadero si cualquiera de los dos flags está activo.
    fun anyEnabled(first: Boolean, second: Boolean): Boolean = first || second
}
