package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class DrawableIds {
    public static int ic_chevron_down = R.drawable.ic_chevron_down;
    public static int ic_minus = R.drawable.ic_minus;
    public static int ic_plus = R.drawable.ic_plus;
}
