package com.velmerel.managers

/**
 * The default "motivation" flavor and any unknown flavor both get an empty set.
 */
object FlavorFeatures {

    /**
     * Returns the set of settings feature IDs supported by the given flavor.
     */
    fun getFeatures(flavor: String = "motivation"): Set<String> = when (flavor) {
        "motivation" -> setOf()
        "zalrovia" -> setOf("themes", "wallpapers", "settings-sounds")
        else -> emptySet()
    }
}
