package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AnimationResources {
    public static int onboarding_personalization_anim = R.raw.onboarding_personalization_anim;
}
