package res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class Raw {
    public static int statsGauge = R.raw.stats_gauge;
    public static int swipeAnimation = R.raw.swipe_animation;
}
