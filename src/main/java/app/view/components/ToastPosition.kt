package app.view.components

/**
 * Where a tooltip stands against its anchor. entries follows declaration order.
 */
enum class ToastPosition {
    BottomCenter,
    TopCenter,
    BottomLeft,
    BottomRight,
    TopLeft,
    TopRight
}
