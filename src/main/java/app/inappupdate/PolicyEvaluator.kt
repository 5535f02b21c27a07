/*
 * The app's rule for the update gate (InAppUpdateManager): the version policy's minimum and
 * recommended versions against the running version, with what Play reports as available.
 */
package app.inappupdate

import com.velmerel.managers.PopupManager
import com.velmerel.model.InAppUpdateConfiguration

/** A version as written ("5.17.1"); it is compared part by part as PopupManager.isVersionAtLeast does. */
class AppVersion(val name: String)

object VersionParser {
    fun parse(version: String): AppVersion = AppVersion(version)
}

/** When the recommended sheet was last shown, and the version code it offered. */
class PolicyInputs(val lastSoftShownAt: Long, val lastVersionCodeShown: Int)

object PolicyEvaluator {
    private const val DAY_MS = 24 * 60 * 60 * 1000L
    private const val POLICY_REFRESH_MS = DAY_MS
    private const val SOFT_REPEAT_MS = 7 * DAY_MS

    /** The policy is fetched again once a day, and at once while a gate stands (so a lifted gate opens). */
    fun shouldRefresh(gate: ConflictPolicy, lastSyncAt: Long, now: Long): Boolean =
        gate != ConflictPolicy.None || now - lastSyncAt >= POLICY_REFRESH_MS

    /**
     * Below the minimum version: Force when Play has an update to install, else Blocked (the store
     * listing is the way out). Below the recommended version, with an update on Play: Soft, unless
     * the sheet already offered this version code less than a week ago.
     */
    fun evaluate(
        config: InAppUpdateConfiguration,
        current: AppVersion,
        inputs: PolicyInputs,
        now: Long,
        availableVersionCode: Int?,
    ): ConflictPolicy = when {
        !PopupManager.isVersionAtLeast(current.name, config.minimumVersion) ->
            if (availableVersionCode != null) ConflictPolicy.Force else ConflictPolicy.Blocked
        !PopupManager.isVersionAtLeast(current.name, config.recommendedVersion) && availableVersionCode != null &&
            (availableVersionCode != inputs.lastVersionCodeShown || now - inputs.lastSoftShownAt >= SOFT_REPEAT_MS) ->
            ConflictPolicy.Soft
        else -> ConflictPolicy.None
    }
}
