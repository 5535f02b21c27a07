package onboarding2

/**
 * How an onboarding screen with options goes on: automatic (no button, the first tap goes on),
 * required (the button needs a pick first) or button (the button goes on with or without one).
 */
enum class ButtonMode { automatic, required, button }
