package res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class Drawables {
    public static int statsIcon = R.drawable.stats_icon;
}
