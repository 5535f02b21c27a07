package app.profile

import android.content.Context
import com.velmerel.managers.RemoteConfigHelper
import com.velmerel.managers.SettingsManager
import com.velmerel.profile.model.ProfileConfigResponse
import com.velmerel.profile.model.ProfileItem
import com.velmerel.profile.model.ProfileSection
import app.flags.RemoteConfigKey
import app.onboarding.experiments.SkinsOnboardingExperiment
import app.json.JsonUtils
import kotlinx.serialization.builtins.ListSerializer
import app.common.util.LoggerRegistry
import app.menu.AppType
import items.ItemScope
import app.flags.RemoteConfig
import res.R
import source.DataSource

/**
 * Manages the profile screen configuration loaded from remote config.
 */
object ProfileConfigManager {

    // region Constants
    private val statsItem = ProfileItem(
        id = "stats",
        imageFallback = "ic_toon_art_profile_stats",
        title = "stats_title"
    )
    /**
     * Rows that replace a `saved` item in expandAndDedupe; each use copies them with that item's
     * sortOrder.
     */
    private val favoritesItem = ProfileItem(
        id = "favorites",
        imageFallback = "profile_favorites",
        title = "profile_favorites"
    )
    private val collectionsItem = ProfileItem(
        id = "collections",
        imageFallback = "profile_collections",
        title = "profile_collections"
    )
    // endregion

    // region Cache
    private var cachedProfile: CachedProfile? = null

    /**
     * Source of the raw json used when the downloaded parameter is blank.
     */
    private var profileLoader: () -> String = { fetchRawConfig() }
    // endregion

    // region Public API
    val config: ProfileConfigResponse
        get() = loadConfig().response

    /**
     * Identifier for the loaded profile config, derived from its hash. The config is loaded once
     * and cached, so the value stays fixed while the cache holds.
     */
    fun getConfigHash(): String = loadConfig().response.hashCode().toString()

    /** Where the loaded profile config came from: the downloaded parameter or the fallback. */
    val configSource: DataSource get() = loadConfig().source

    /**
     * Loads at most once: the first result is cached and never refreshed while this object lives,
     * including the empty fallback after a parse failure, so later parameter changes are not
     * picked up.
     */
    private fun loadConfig(): CachedProfile {
        cachedProfile?.let { return it }

        // A blank downloaded value means the parameter wasn't downloaded; fall back to the
        // bundled json so the screen stays populated.
        val (str, source) = RemoteConfig.getString(RemoteConfigKey.ProfileConfig, "").let { downloaded ->
            if (downloaded.isBlank()) {
                LoggerRegistry.loggers.forEach {
                    it.setKey("ProfileConfigManager", "Profile config missing from the downloaded parameters; using the bundled one")
                }
                (runCatching { profileLoader() }.getOrNull() ?: "") to DataSource.Default
            } else {
                downloaded to DataSource.Remote
            }
        }

        // A failing loader and a blank string both end up here as parse failures and give the
        // empty layout. On any failure the source is reported as Default, even when the json was
        // downloaded.
        return runCatching {
            val json = JsonUtils.getDefaultJson()

            val sections = json.decodeFromString(
                ListSerializer(ProfileSection.serializer()),
                str
            )
            CachedProfile(ProfileConfigResponse(sections = sections), source)
        }.onFailure { throwable ->
            LoggerRegistry.loggers.forEach {
                it.setKey("ProfileConfigManager", "Profile config could not be parsed; returning empty layout: ${throwable.message}")
            }
        }.getOrDefault(CachedProfile(ProfileConfigResponse(sections = emptyList()), DataSource.Default))
            .also { cachedProfile = it }
    }

    /**
     * Reads the same key straight from the client. Anything it throws is caught by the caller's
     * runCatching and becomes an empty string.
     */
    private fun fetchRawConfig(): String {
        val key = RemoteConfigKey.ProfileConfig.key
        return RemoteConfigHelper.getString(key)
    }

    /**
     * Shared by every rendered item. Reading configSource may trigger the first config load.
     */
    fun getAnalyticsParams(sectionId: String, position: Int): Map<String, Any> {
        return mapOf(
            "Section" to sectionId,
            "Position" to position,
            "Config Source" to configSource.name,
            "Premium" to if (SettingsManager.isPremium()) "Yes" else "No"
        )
    }

    fun getCustomizeItems(context: Context): List<ItemScope> {
        val items = getSectionItems(context, "customize").toMutableList()
        // The Skins card is local to the app and appended only while the experiment is active.
        if (SkinsOnboardingExperiment.instance.isActive()) {
            // Skins takes position items.size, which puts it after the last item that survived the
            // mapping.
            items.add(
                ItemScope(
                    appType = AppType.Skins,
                    image = R.drawable.profile_skins,
                    title = context.getString(R.string.profile_skins),
                    canvasCategory = "More - Skins",
                    analyticsParams = getAnalyticsParams("customize", items.size),
                )
            )
        }
        return items
    }

    fun getUserContentItems(context: Context): List<ItemScope> {
        return getSectionItems(context, "userContent")
    }
    // endregion

    // region Private
    private fun hasStatsInCustomize(): Boolean {
        // Looks at the raw configured items, so a Stats item marked invisible still counts as
        // present.
        return config.sections
            .find { it.id == "customize" }
            ?.items
            ?.any { it.id == "stats" } == true
    }

    private fun getSectionItems(context: Context, sectionId: String): List<ItemScope> {
        // A missing or hidden section yields no rows, but getCustomizeItems can still append the
        // Skins card.
        val section = config.sections.find { it.id == sectionId && it.visible } ?: return emptyList()

        // Order matters: sorting runs before the flavor transforms, so rows they insert keep their
        // inserted position and are not re-sorted. sortedBy is stable, so equal sortOrder keeps
        // config order. Analytics positions are indexes from before null rows are dropped, so a
        // dropped item leaves a gap, e.g. 0, 2.
        return section.items
            .filter { it.visible }
            .sortedBy { it.sortOrder }
            .filter { it.isVisibleItem }
            .let { if (sectionId == "userContent") expandAndDedupe("motivation", it) else it }
            .let { if (sectionId == "customize") insertStatsItem("motivation", it) else it }
            .mapIndexedNotNull { index, item ->
                item.toLayoutItem(context, sectionId, index)
            }
    }

    /**
     * Whether an item should be rendered at all.
     *
     * Ids hidden for the flavor are dropped, and the `voices` item is only kept when the app
     * language is English.
     */
    private val ProfileItem.isVisibleItem: Boolean
        get() {
            if (id in hiddenIds("motivation")) return false
            // Compared as the exact string "en".
            if (id == "voices" && SettingsManager.getLanguage() != "en") return false
            return true
        }

    private fun ProfileItem.toLayoutItem(context: Context, sectionId: String, position: Int): ItemScope? {
        // Ids with no known destination are skipped without a log, unlike image and title misses.
        val destination = ProfileItemRegistry.bindingFor(id) ?: return null
        return ItemScope(
            appType = destination.sectionType,
            image = imageFallback.let { name ->
                // Item is visible only when a drawable resolves.
                name?.let { context.resources.getIdentifier(it, "drawable", context.packageName) }
                    ?.takeIf { it != 0 }
            } ?: run {
                LoggerRegistry.loggers.forEach {
                    it.setKey(
                        "ProfileConfigManager",
                        "Item '$id' dropped: image_fallback='$imageFallback' did not resolve to a drawable"
                    )
                }
                // Non-local return from the inline run: it exits toLayoutItem with null, so the
                // item is dropped rather than shown without an image.
                return null
            },
            title = title.let { name ->
                // Item is visible only when its title key resolves to a real string resource —
                // a missing key has no fallback, so the item must not show.
                name?.let { context.resources.getIdentifier(it, "string", context.packageName) }
                    ?.takeIf { it != 0 }
            }?.let { context.getString(it) } ?: run {
                LoggerRegistry.loggers.forEach {
                    it.setKey(
                        "ProfileConfigManager",
                        "Item '$id' dropped: title='$title' did not resolve to a string"
                    )
                }
                // Same non-local return; the item is dropped instead of showing an empty title.
                return null
            },
            canvasCategory = destination.analyticsEvent,
            imageUrl = imageUrl,
            analyticsParams = getAnalyticsParams(sectionId, position)
        )
    }

    // region Flavor visibility
    // Flavor-specific item handling; only the "zalrovia" flavor changes the configured items.
    fun hiddenIds(flavor: String): Set<String> = when (flavor) {
        "zalrovia" -> setOf("voices", "themes", "wallpapers")
        else -> emptySet()
    }

    /**
     * For the "zalrovia" flavor, inserts the Stats item right after `iconApp` (or at the end) unless
     * [withStats] is set or the list already contains a Stats item.
     */
    fun insertStatsItem(
        flavor: String,
        items: List<ProfileItem>,
        withStats: Boolean = hasStatsInCustomize(),
    ): List<ProfileItem> {
        // Example: [a, iconApp, b] becomes [a, iconApp, stats, b]; without iconApp, stats goes
        // last. The default withStats reads the loaded config, so a call may trigger the first
        // load.
        if (flavor != "zalrovia" || withStats) return items
        if (items.any { it.id == "stats" }) return items
        val anchor = items.indexOfFirst { it.id == "iconApp" }
        val at = if (anchor >= 0) anchor + 1 else items.size
        return items.toMutableList().apply { add(at, statsItem) }
    }

    /**
     * For the "zalrovia" flavor, splits the `saved` item into `favorites` and `collections` rows that
     * keep its `sortOrder`, drops `ownWords`, and skips items whose id is already present.
     */
    fun expandAndDedupe(flavor: String, items: List<ProfileItem>): List<ProfileItem> {
        // The first occurrence of an id wins. [saved(sortOrder 3), favorites] gives favorites(3)
        // and collections(3), and the configured favorites that follows is skipped.
        if (flavor != "zalrovia") return items
        val result = mutableListOf<ProfileItem>()
        fun append(item: ProfileItem) {
            if (result.any { it.id == item.id }) return
            result.add(item)
        }
        for (item in items) {
            when (item.id) {
                "ownWords" -> Unit
                "saved" -> {
                    append(favoritesItem.copy(sortOrder = item.sortOrder))
                    append(collectionsItem.copy(sortOrder = item.sortOrder))
                }
                else -> append(item)
            }
        }
        return result
    }
    // endregion

    // endregion
}
