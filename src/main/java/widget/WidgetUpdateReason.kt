package widget

/**
 * Why the home-screen widgets are refreshed; also the default source of a quote shown in them.
 */
enum class WidgetUpdateReason {
    DEFAULT,
    ONBOARDING
}
