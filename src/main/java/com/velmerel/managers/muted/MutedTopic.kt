package com.velmerel.managers.muted

/** A topic the user can mute on the muted-content screen; id is the topic's key in storage and sync. */
enum class MutedTopic(val id: String) {
    Explicit("explicit"),
    Religion("religion"),
    Politics("politics"),
    ContemporaryPreachers("contemporary_preachers"),
}
