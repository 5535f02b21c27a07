package com.velmerel.managers

import android.content.Context

/** Keeps when the user last engaged with the app's content: the last save or share, the last favourite. */
object EngagementManager {
    fun onImageSaved(context: Context) {
        SettingsManager.setLastShareActionDate(System.currentTimeMillis())
    }

    fun onFavoriteToggled(context: Context) {
        SettingsManager.setLastFavoriteActionDate(System.currentTimeMillis())
    }
}
