package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AnimRes {
    public static int noneEnter = R.anim.none_enter;
    public static int noneExit = R.anim.none_exit;
}
