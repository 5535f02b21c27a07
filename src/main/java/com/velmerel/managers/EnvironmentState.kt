package com.velmerel.managers

/** The developer toolkit's premium override: the app's own state, or No (no premium, trial time from the override). */
enum class EnvironmentState {
    Default,
    No,
}
