package android.app.wallpaper;

/**
 * Stand-in for the Android 16 (API 36) class that Robolectric 4.18.1's ShadowWallpaperManager names
 * in its method signatures: the Android 15 framework the tests run on (android-all 35) lacks it, so
 * WallpaperManager could not load under Robolectric. Nothing calls it on API 35.
 */
public final class WallpaperDescription {
}
