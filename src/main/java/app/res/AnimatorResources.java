package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AnimatorResources {
    public static int sansFont = R.font.sans_font;
    public static int serifFont = R.font.serif_font;
}
