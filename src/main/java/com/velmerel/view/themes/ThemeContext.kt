/*
 * Four enum constants, kept by @Keep from removal during code shrinking.
 */
package com.velmerel.view.themes

import androidx.annotation.Keep

@Keep
enum class ThemeContext {
    Widget,
    App,
    Practice,
    Wallpaper
}
