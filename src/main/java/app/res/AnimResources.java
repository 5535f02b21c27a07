package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AnimResources {
    public static int finishEnter = R.anim.finish_enter;
    public static int finishExit = R.anim.finish_exit;
}
