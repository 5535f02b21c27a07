/*
 * Serializable holder for the list of home badge states, with queries for all states, the new
 * ones, or a single type. Invalidation clears both flags for one type by rebuilding the list
 * through a map keyed by badge type.
 */
package com.velmerel.badges

import androidx.annotation.Keep

import kotlinx.serialization.Serializable

@Serializable
@Keep
class HomeBadgePrefs(
    private var internalState: List<NewBadgeState> = emptyList()
) {

    fun getStates(): List<NewBadgeState> {
        return internalState
    }

    fun getNewStates(): List<NewBadgeState> {
        return internalState.filter { it.isNew }
    }

    private fun Map<HomeBadgeType, NewBadgeState>.toList() =
        this.values.toList()

    /**
     * If two entries share a key, the later entry wins but keeps the first one's position.
     */
    private fun List<NewBadgeState>.toMutableMap() =
        this.associateByTo(LinkedHashMap<HomeBadgeType, NewBadgeState>(), {it.key}, {it})

    // region Invalidate

    fun invalidate(type: HomeBadgeType) {
        val newStatesMap = internalState.toMutableMap()
        // If the type is not present, nothing is added; the rebuild still removes duplicate keys.
        newStatesMap[type]?.let {
            newStatesMap[type] = it.copy(isNew = false, isHighlighted = false)
        }
        internalState = newStatesMap.toList()
    }

    // endregion

    fun isNew(type: HomeBadgeType): Boolean {
        // Uses the first matching entry and returns false when the type is absent.
        return internalState.firstOrNull { it.key == type }?.isNew ?: false
    }

    override fun toString(): String {
        return "HomeBadgePrefs(internalState=$internalState)"
    }
}
