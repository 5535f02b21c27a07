package app.journey

/** Where a journey tile was tapped: on the tile itself or on the start marker above it. */
enum class TileTapSource {
    Tile,
    StartMarker,
}
