package app.main

/** The cloud backdrop the main tabs show; the journey tab leaves it at TEMPLE when it closes. */
enum class CloudZone {
    TEMPLE,
}
