package L9;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AppDrawables {
    public static int testIllustration = R.drawable.test_illustration;
}
