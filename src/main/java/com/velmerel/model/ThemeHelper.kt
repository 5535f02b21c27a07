package com.velmerel.model

import app.content.MediaType2

/** What the older theme screens ask of a theme. */
object ThemeHelper {
    /** A moving background (a video or an animation), which only premium users get. */
    fun isAnimated(theme: Theme): Boolean =
        theme.backgroundTheme?.type == MediaType2.video || theme.backgroundTheme?.type == MediaType2.lottie
}
