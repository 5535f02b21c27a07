package app.streak

import app.base.RoomProvider
import app.auth4.SupabaseSessionManager
import app.auth4.UuidHelper
import app.common.util.now
import app.common.util.daysBetween
import app.common.util.logWithTag
import app.common.util.recordException
import app.items.UserAppRepository
import java.util.UUID

/**
 * Manager responsible for synchronizing streaks between local storage and Supabase.
 * Handles conflict resolution by choosing the higher streak value.
 */
object StreakSyncManager {
    
    /**
     * Synchronizes streaks between local and Supabase storage.
     * 
     * Logic:
     * 1. If first login or no Supabase data: use local streak
     * 2. If local has higher streak: use local
     * 3. If Supabase has higher streak: use Supabase
     * 4. Apply daily streak logic and update storage
     */
    suspend fun syncStreaks() {
        // Any exception is recorded and swallowed, so callers never see a failure, and steps that
        // already ran, including the local save, stay in place.
        try {
            logWithTag("StreakSyncManager", "🔄 Iniciando sincronización de streaks...")
            
            if (!SupabaseSessionManager.isSupabaseEnabled()) {
                logWithTag("StreakSyncManager", "ℹ️ Supabase no está activo, saltando sincronización de streaks")
                return
            }
            
            val userId = SupabaseSessionManager.supabaseUserId
            if (userId == null) {
                logWithTag("StreakSyncManager", "❌ No se encontró userId")
                return
            }
            
            val appId = UuidHelper.one()
            // The row returned here holds the remote streaksJson. Without a row the sync stops
            // before any local or remote write.
            val userAppResult = RoomProvider.supabaseDatabase.getEntryDao()
                .updateRetry(userId, appId)
            
            if (userAppResult == null) {
                logWithTag("StreakSyncManager", "❌ No se encontró userApp para sincronizar streaks")
                return
            }
            
            // Parse Supabase streaks
            val supabaseStreaks = fromJson(userAppResult.streaksJson)
            // Local state is turned into the same JSON shape as the remote so both can be compared
            // field by field. previousStreak is passed separately because it lives under its own
            // preference key.
            val localStreak = StreakManager.streak.toSupabaseJson(StreakManager.previousStreak)
            
            logWithTag("StreakSyncManager", "📊 Local streak: current=${localStreak.currentStreak}, previous=${localStreak.previousStreak}")
            logWithTag("StreakSyncManager", "📊 Supabase streak: current=${supabaseStreaks?.currentStreak ?: "null"}, previous=${supabaseStreaks?.previousStreak ?: "null"}")
            
            // Choose streak with higher value
            val chosenStreak = pickHigherStreak(localStreak, supabaseStreaks)
            
            logWithTag("StreakSyncManager", "✅ Streak resuelto: current=${chosenStreak.currentStreak}, previous=${chosenStreak.previousStreak}")
            
            // Apply daily streak logic
            val streakData = chosenStreak.toStreakData()
            // The daily logic runs on whichever side won, so a remote streak with an older date
            // can still advance or reset here.
            val updatedStreak = applyDailyStreak(streakData)
            
            // Save locally
            StreakManager.streak = updatedStreak
            StreakManager.previousStreak = updatedStreak.previousStreak
            
            // Show celebration banner if streak increased, reset or a freeze was applied
            showCelebrationBanner(updatedStreak, streakData)
            
            // Update in Supabase
            val finalStreakJson = updatedStreak.toSupabaseJson(updatedStreak.previousStreak)
            // The remote is written with the value after the daily logic, so both sides hold the
            // same streak once this completes.
            updateStreaksRemote(userId, appId, finalStreakJson)
            
            logWithTag("StreakSyncManager", "✅ Sincronización de streaks completada")
            
        } catch (e: Exception) {
            e.recordException()
            logWithTag("StreakSyncManager", "❌ Error en sincronización de streaks: ${e.message}")
        }
    }
    
    /**
     * Picks the streak with higher value between local and Supabase.
     * 
     * Rules:
     * - If first login or no Supabase data: use local
     * - If local > supabase: use local
     * - If supabase > local: use supabase
     * - If equal: use the one with the most recent streak day date (local on a tie)
     */
    private fun pickHigherStreak(local: StreakSupabaseJson, supabase: StreakSupabaseJson?): StreakSupabaseJson {
        // Si no hay Supabase o es primer login, usar local
        if (supabase == null) {
            logWithTag("StreakSyncManager", "🔄 Primer login o usuario nuevo, usando streak local")
            return local
        }
        
        // Comparar por streak actual
        if (local.currentStreak > supabase.currentStreak) {
            logWithTag("StreakSyncManager", "🔄 Local tiene más streak (${local.currentStreak} > ${supabase.currentStreak}), usando local")
            return local
        }
        
        if (supabase.currentStreak > local.currentStreak) {
            logWithTag("StreakSyncManager", "🔄 Supabase tiene más streak (${supabase.currentStreak} > ${local.currentStreak}), usando supabase")
            return supabase
        }
        
        // Si streak es igual, usar el más reciente por fecha máxima
        val localMaxPos = local.streakDays.maxOfOrNull { it.date } ?: 0L
        val supabaseMaxPos = supabase.streakDays.maxOfOrNull { it.date } ?: 0L
        
        // An empty streakDays list counts as 0, so any side with a dated day wins. On equal dates
        // local is kept.
        return if (localMaxPos >= supabaseMaxPos) {
            logWithTag("StreakSyncManager", "🔄 Empate en streak, usando local (fecha más reciente)")
            local
        } else {
            logWithTag("StreakSyncManager", "🔄 Empate en streak, usando supabase (fecha más reciente)")
            supabase
        }
    }
    
    /**
     * Applies daily streak logic to the chosen streak.
     * This includes checking for daily completion, applying freezes, and resetting if needed.
     */
    private fun applyDailyStreak(streak: Streak): Streak {
        val today = now()
        // A negative difference falls to the else branch and the streak is returned unchanged.
        val daysDifference = today.daysBetween(streak.date)
        
        logWithTag("StreakSyncManager", "🔄 Aplicando lógica de streak: días transcurridos=$daysDifference")
        
        return when {
            daysDifference == 0 -> {
                // El mismo día, no hay cambios
                logWithTag("StreakSyncManager", "ℹ️ Mismo día, no hay cambios")
                streak
            }
            daysDifference == 1 -> {
                // Completó el día, incrementar streak
                logWithTag("StreakSyncManager", "✅ Día siguiente, incrementando streak")
                // Counts wrap at 30. For example, 29 becomes 30 in the same round, and 30 becomes
                // 1 with round + 1.
                val newStreak = if (streak.streak + 1 <= 30) streak.streak + 1 else 1
                val newRound = if (streak.streak + 1 <= 30) streak.round else streak.round + 1
                // usedFreezes goes back to 0 each time the new count is a multiple of 10 (10, 20
                // or 30).
                val isFreezeIncremented = newStreak % 10 == 0
                
                streak.copy(
                    streak = newStreak,
                    streaks = streak.streaks + StreakStatus.Completed,
                    usedFreezes = if (isFreezeIncremented) 0 else streak.usedFreezes,
                    round = newRound,
                    date = today
                )
            }
            daysDifference > 1 -> {
                // Perdió uno o más días
                val daysToFreeze = daysDifference - 1
                // Example: a date 4 days ago gives 3 missed days. These are covered only if
                // maxFreezes - usedFreezes >= 3. Then 3 Freezed entries and today's Completed are
                // appended.
                if (streak.maxFreezes - streak.usedFreezes >= daysToFreeze) {
                    // Puede usar freezes
                    logWithTag("StreakSyncManager", "🔄 Aplicando $daysToFreeze freezes")
                    val freezes = List(daysToFreeze) { StreakStatus.Freezed }
                    val newStreaks = streak.streaks + freezes + StreakStatus.Completed
                    val newStreak = if (streak.streak + 1 <= 30) streak.streak + 1 else 1
                    val newRound = if (streak.streak + 1 <= 30) streak.round else streak.round + 1
                    
                    streak.copy(
                        streak = newStreak,
                        streaks = newStreaks,
                        usedFreezes = streak.usedFreezes + daysToFreeze,
                        round = newRound,
                        date = today
                    )
                } else {
                    // No puede recuperar, resetear
                    logWithTag("StreakSyncManager", "❌ No puede usar freeze, reseteando streak")
                    // On reset, the length of the lost streak is kept in previousStreak. Every
                    // other field not listed takes the Streak defaults.
                    Streak(
                        streak = 1,
                        streaks = listOf(StreakStatus.Completed),
                        usedFreezes = 0,
                        date = today,
                        previousStreak = streak.totalStreakDays()
                    )
                }
            }
            else -> streak
        }
    }
    
    /**
     * Shows celebration banner if streak increased, reset or a freeze was applied.
     */
    private fun showCelebrationBanner(updatedStreak: Streak, previousStreak: Streak) {
        // This compares against the value before the daily logic, so a same-day sync (difference
        // 0) never raises the banner.
        val increased = updatedStreak.streak > previousStreak.streak
        // A wrap from 30 to 1 also counts as a reset here.
        val reset = updatedStreak.streak == 1 && previousStreak.streak > 1
        // A reset of usedFreezes to 0 at a multiple of 10 does not count as a freeze applied.
        val restored = updatedStreak.usedFreezes > previousStreak.usedFreezes
        
        if (increased || reset || restored) {
            logWithTag("StreakSyncManager", "🎉 Configurando banner de celebración: streakIncreased=$increased, streakReset=$reset, freezeApplied=$restored")
            // This is stored in preferences and this object never sets it back to false.
            StreakManager.isShowBottomSheet = true
        } else {
            logWithTag("StreakSyncManager", "ℹ️ No se necesita mostrar banner de celebración")
        }
    }
    
    /**
     * Updates streaks in Supabase.
     */
    private suspend fun updateStreaksRemote(userId: UUID, appId: Long, streakJson: StreakSupabaseJson) {
        // Errors here are caught on their own, so a failed remote write leaves the local save in
        // place.
        try {
            val jsonString = streakJson.toJson()
            logWithTag("StreakSyncManager", "🔄 Actualizando streaks en Supabase: $jsonString")
            
            // The cached row is written before the repository call, so if the repository throws,
            // the cached row already holds the new JSON.
            RoomProvider.supabaseDatabase.getEntryDao()
                .updateStatusAndRetry(userId, appId, jsonString)
            
            val userAppRepository = UserAppRepository()
            userAppRepository.updateStreaks(userId, appId, jsonString)
            
            logWithTag("StreakSyncManager", "✅ Streaks actualizados en Supabase y local")
        } catch (e: Exception) {
            e.recordException()
            logWithTag("StreakSyncManager", "❌ Error actualizando streaks en Supabase: ${e.message}")
        }
    }
}
