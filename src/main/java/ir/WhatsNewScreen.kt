package ir

import app.whatsnew.Animatable

/** The what's-new screens, each keyed by its interruption id. */
sealed class WhatsNewScreen(override val preferenceKey: String) : Animatable {
    object WidgetFrequency : WhatsNewScreen("widgetFrequencyWhatsNew")
}
