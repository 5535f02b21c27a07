/*
 * Sets the seconds cut from a phrase's wait while more phrases are queued.
 */
package app.scene

/**
 * For example, a 2.0-second phrase with another queued behind it waits 1.45 seconds.
 */
internal const val GAP_FACTOR = 0.55
