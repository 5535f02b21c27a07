package app.ui.tables

/**
 * The illustrations the app draws in code rather than from a drawable (see components.CodedIllustration):
 * a target for aims, the tuning sliders, and the alert of the sale's dismiss dialog.
 */
enum class IllustrationVariant {
    AIM,
    TUNE,
    SALE_DISMISS_ALERT,
}
