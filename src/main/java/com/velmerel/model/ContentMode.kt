package com.velmerel.model

/** What the app offers beside its quotes; the settings show the voices row in the voices mode. */
enum class ContentMode {
    VOICES
}
