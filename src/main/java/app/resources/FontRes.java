package app.resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class FontRes {
    public static int amble = R.font.amble;
}
