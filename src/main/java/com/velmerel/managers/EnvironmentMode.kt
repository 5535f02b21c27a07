package com.velmerel.managers

/** The environment the app runs against; Default is the production one. */
enum class EnvironmentMode {
    Default,
}
