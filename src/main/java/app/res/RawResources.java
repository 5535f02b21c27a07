package app.res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class RawResources {
    public static int headerAnimation = R.raw.header_animation;
    public static int journeyScoreCelebration = R.raw.journey_score_celebration;
    public static int onboardingBenefitsAnimation = R.raw.onboarding_benefits_animation;
    public static int setupHeader = R.raw.setup_header;
}
