/*
 * Gives Java code named handles for the string resource ids in the app's R class: labels for a
 * test result, five level titles, a premium promo, a review action and the pieces of a share text.
 */
package res;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class Strings {
    /**
     * The fields are public static but not final, so each is read at run time, any code can
     * reassign it, and none can serve as a switch case label.
     */
    public static int correctAnswersLabel = R.string.correct_answers_label;
    public static int level1Title = R.string.level1_title;
    public static int level2Title = R.string.level2_title;
    public static int level3Title = R.string.level3_title;
    public static int level4Title = R.string.level4_title;
    public static int level5Title = R.string.level5_title;
    public static int levelSubtitle = R.string.level_subtitle;
    public static int pointsToNextLevelLabel = R.string.points_to_next_level_label;
    public static int premiumPromoButton = R.string.premium_promo_button;
    public static int premiumPromoMessage = R.string.premium_promo_message;
    public static int premiumPromoTitle = R.string.premium_promo_title;
    public static int reviewAnswers = R.string.review_answers;
    public static int share = R.string.share;
    /**
     * The share text comes as three separate strings, prefix, middle and suffix, so the caller
     * joins them with its own values between.
     */
    public static int shareTextMiddle = R.string.share_text_middle;
    public static int shareTextPrefix = R.string.share_text_prefix;
    public static int shareTextSuffix = R.string.share_text_suffix;
    public static int testResultTitle = R.string.test_result_title;
}
