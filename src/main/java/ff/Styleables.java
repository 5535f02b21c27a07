package ff;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class Styleables {
    public static int[] ChipView = R.styleable.ChipView;
    public static int[] PremiumOptionView = R.styleable.PremiumOptionView;
    public static int[] SelectableAppearanceTextView = R.styleable.SelectableAppearanceTextView;
}
