/*
 * Exposes the wallpaper_ string resource ids from the generated R class as static int fields. Each
 * value is copied from R.string when the class is first initialized.
 */
package app.resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AppStrings {
    /**
     * Field names match the resource names exactly, so a string removed from the resources turns
     * into a compile error here rather than a failure at runtime.
     */
    public static int wallpaper_include_quote = R.string.wallpaper_include_quote;
    public static int wallpaper_intro_title = R.string.wallpaper_intro_title;
    public static int wallpaper_location_title = R.string.wallpaper_location_title;
    public static int wallpaper_multiple_topics = R.string.wallpaper_multiple_topics;
    public static int wallpaper_preview_quote = R.string.wallpaper_preview_quote;
    public static int wallpaper_refresh_title = R.string.wallpaper_refresh_title;
    public static int wallpaper_settings_title = R.string.wallpaper_settings_title;
    public static int wallpaper_theme_title = R.string.wallpaper_theme_title;
    public static int wallpaper_title = R.string.wallpaper_title;
    public static int wallpaper_topics_title = R.string.wallpaper_topics_title;
}
