package resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AppFonts {
    public static int DEFAULT = R.font.default_font;
}
