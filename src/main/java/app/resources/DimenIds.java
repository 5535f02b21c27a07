package app.resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class DimenIds {
    public static int cornerRadius = R.dimen.corner_radius;
}
