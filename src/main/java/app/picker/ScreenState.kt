package app.picker

/**
 * The Unsplash picker's screen: browsing, searching, or holding a selection of photos.
 */
enum class ScreenState {
    IDLE,
    SEARCHING,
    PHOTO_SELECTED,
}
