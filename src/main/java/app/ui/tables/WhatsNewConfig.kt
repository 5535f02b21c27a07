package app.ui.tables

import app.whatsnew.Animatable

/** A sheet shown once: its type names it in analytics and keeps its "shown" flag. */
interface SheetInfo {
    val type: WhatsNewFeature
}

/** A feature a what's-new sheet tells of: its name in analytics; its seen flag is kept under preferenceKey. */
interface WhatsNewFeature : Animatable {
    val trackingName: String
}

/** A what's-new sheet: the feature it tells of, its texts and its art (an animation, else an image). */
data class WhatsNewConfig(
    val feature: WhatsNewFeature,
    val titleId: Int,
    val messageId: Int,
    val primaryButtonId: Int,
    val animationRes: Int? = null,
    val imageRes: Int? = null,
) : SheetInfo {
    override val type: WhatsNewFeature get() = feature
}
