package app.resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class ImageRes {
    public static int badge = R.raw.badge;
    public static int goal_reached = R.raw.goal_reached;
    public static int lottie_fire = R.raw.lottie_fire;
    public static int remote_categories = R.raw.remote_categories;
    public static int resultAnimation = R.raw.result_animation;
    public static int specialEventAnimation = R.raw.special_event_animation;
    public static int waves = R.raw.waves;
}
