package resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class Fonts {
    public static int bold = R.font.bold;
    public static int medium = R.font.medium;
    public static int regular = R.font.regular;
    public static int semibold = R.font.semibold;
}
