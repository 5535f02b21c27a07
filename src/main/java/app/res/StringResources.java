/*
 * Gathers string resource identifiers as public static ints. Twenty lettered fields hold literal
 * numbers, and eight named fields take their values from R.string when the class initializes.
 * Nothing links the two groups, so a string is found either by its literal value or by its
 * resource name.
 */
package app.res;

import com.velmerel.motivation.R;

public abstract class StringResources {
    /**
     * The lettered values rise with the letter, from stringA to stringT, with gaps between them.
     */
    public static int stringA = 2131820545;
    public static int stringB = 2131820546;
    public static int stringC = 2131820547;
    public static int stringD = 2131820549;
    public static int stringE = 2131820550;
    public static int stringF = 2131820553;
    public static int stringG = 2131820555;
    public static int stringH = 2131820556;
    public static int stringI = 2131820560;
    public static int stringJ = 2131820570;
    public static int stringK = 2131820571;
    public static int stringL = 2131820572;
    public static int stringM = 2131820580;
    public static int stringN = 2131820584;
    public static int stringO = 2131820585;
    public static int stringP = 2131820587;
    public static int stringQ = 2131820604;
    public static int stringR = 2131820623;
    public static int stringS = 2131820627;
    public static int stringT = 2131820664;

    /**
     * Named fields mirror the R.string constant with the matching snake_case name.
     */
    public static int onboardingBenefitsButton = R.string.onboarding_benefits_button;
    public static int onboardingBenefitsItem1 = R.string.onboarding_benefits_item1;
    public static int onboardingBenefitsItem2 = R.string.onboarding_benefits_item2;
    public static int onboardingBenefitsItem3 = R.string.onboarding_benefits_item3;
    public static int onboardingBenefitsTitle = R.string.onboarding_benefits_title;
    public static int onboardingPurposesButton = R.string.onboarding_purposes_button;
    public static int onboardingPurposesTitle = R.string.onboarding_purposes_title;
    /**
     * Unlike its neighbours, this field keeps the resource's snake_case name unchanged, so
     * searching for the camelCase form will not find it.
     */
    public static int personalization_section_header_image_url = R.string.personalization_section_header_image_url;
}
