/*
 * Keeps gates per app id in nested concurrent maps: putGateKeepers replaces an app's whole set,
 * and getGateKeepers returns a new list copy, or null if that app was never stored.
 */
package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

internal class GateKeeperCache {
    private val cache =
        ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>() // appId -> map(name->GateKeeper)

    fun getGateKeepers(appId: String): List<GateKeeper>? {
        val outerMap = cache[appId] ?: return null
        val list = ArrayList<GateKeeper>(outerMap.size)
        for ((_, gateKeeper) in outerMap) {
            list.add(gateKeeper)
        }
        return list
    }

    fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val map = ConcurrentHashMap<String, GateKeeper>()
            for (gateKeeper in gateKeeperList) {
                // A later entry with the same name overwrites an earlier one.
                map[gateKeeper.name] = gateKeeper
            }

        cache[appId] = map
    }
}
