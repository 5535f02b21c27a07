package com.velmerel.managers.muted

import com.velmerel.managers.RemoteConfigHelper

/** What the muted-content screen offers in this app. */
class MutedSettings {
    enum class ContentType { Quotes, Affirmations, Facts, Words }

    /** This app's content is quotes. */
    fun contentType(): ContentType = ContentType.Quotes

    /** Advanced muting (authors) is switched on remotely. */
    fun isAdvancedEnabled(): Boolean = RemoteConfigHelper.getBoolean("mute_advanced_enabled")

    /** The topics listed, in screen order. */
    fun topics(): List<MutedTopic> = MutedTopic.entries
}
