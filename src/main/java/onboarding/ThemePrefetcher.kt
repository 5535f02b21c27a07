/*
 * Prefetches onboarding themes on a shared IO scope, keeping one Deferred per theme id in a
 * concurrent map so overlapping requests share one job. prefetch awaits that job and removes it
 * when it yields false, so a later call can retry; retainOnly prunes the map to a requested set. A
 * theme counts as cached only when getThemeOrNull returns it; isAvailable also accepts a
 * downloaded one.
 */
package onboarding

import com.velmerel.managers.ServiceLocator
import hz.i
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import app.util.Logger2

object ThemePrefetcher {
    private const val LOG_TAG = "OnboardingThemesPrefetcher"

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val cache = ConcurrentHashMap<String, Deferred<Boolean>>()

    private val repository get() = ServiceLocator.themesRepository

    fun isCached(themeId: String): Boolean {
        return repository.getThemeOrNull(themeId) != null
    }

    fun isAvailable(themeId: String): Boolean {
        return isCached(themeId) || repository.isDownloaded(themeId)
    }

    fun isAllAvailable(themeIds: List<String>): Boolean {
        return themeIds.all { isAvailable(it) }
    }

    private fun getOrStartPrefetch(themeId: String): Deferred<Boolean> {
        // A racing caller can pass this check too, so the new job is registered with putIfAbsent
        // below, and the job stored first is the one returned.
        cache[themeId]?.let { return it }
        val fresh = scope.async {
            repository.loadTheme(themeId)
            // Checked after loadTheme, so a theme that loadTheme already made cached skips
            // prepareTheme.
            if (isCached(themeId)) return@async true
            Logger2.debug(LOG_TAG, "Prefetching onboarding theme $themeId")
            runCatching {
                repository.prepareTheme(themeId).i()
            }.onFailure {
                Logger2.debug(LOG_TAG, "Onboarding theme $themeId could not be prefetched: ${it.message}")
            }
            isCached(themeId)
        }
        return cache.putIfAbsent(themeId, fresh) ?: fresh
    }

    suspend fun prefetch(themeId: String): Boolean {
        if (isCached(themeId)) return true
        // A finished entry here belongs to a theme that is still not cached; removing by value
        // drops only that Deferred and leaves any newer job in place.
        cache[themeId]?.takeIf { it.isCompleted }?.let { cache.remove(themeId, it) }
        val deferred = getOrStartPrefetch(themeId)
        // An await that throws, including on cancellation, counts as false.
        return runCatching {
            deferred.await()
        }.getOrDefault(false).also { success ->
            // Drop failed entries so the next retry creates a fresh coroutine
            if (!success) cache.remove(themeId, deferred)
        }
    }

    /** Cancels prefetches outside the requested theme set, drops completed ones whose
     * theme is not cached and starts prefetching the themes that are not available. */
    fun retainOnly(themeIds: List<String>) {
        cache.keys.filter { it !in themeIds }.forEach { cache.remove(it)?.cancel() }
        cache.entries.removeIf { (id, deferred) -> deferred.isCompleted && !isCached(id) }
        themeIds.filterNot(::isAvailable).forEach { getOrStartPrefetch(it) }
    }
}
