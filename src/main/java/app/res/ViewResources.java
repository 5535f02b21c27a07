/*
 * Gathers view id resource identifiers as public static ints. Sixty-nine lettered fields hold
 * literal numbers in three series: viewUpperA to viewUpperZ, viewLowerA to viewLowerZ, and
 * viewLowerA0 to viewLowerQ0. Twenty-seven named fields take their values from R.id when the class
 * initializes. No two lettered fields share a value, and the series do not overlap in range, so a
 * literal id points back to exactly one field here.
 */
package app.res;

import com.velmerel.motivation.R;

public abstract class ViewResources {
    /**
     * Within this series the values rise with the letter, from viewUpperA up to viewUpperZ, and
     * every one lies above the plain viewLower series and below the viewLower0 series.
     */
    public static int viewUpperA = 2131362043;
    public static int viewUpperB = 2131362051;
    public static int viewUpperC = 2131362137;
    public static int viewUpperD = 2131362165;
    public static int viewUpperE = 2131362169;
    public static int viewUpperF = 2131362173;
    public static int viewUpperG = 2131362179;
    public static int viewUpperH = 2131362180;
    public static int viewUpperI = 2131362181;
    public static int viewUpperJ = 2131362183;
    public static int viewUpperK = 2131362186;
    public static int viewUpperL = 2131362187;
    public static int viewUpperM = 2131362189;
    public static int viewUpperN = 2131362190;
    public static int viewUpperO = 2131362194;
    public static int viewUpperP = 2131362207;
    public static int viewUpperQ = 2131362208;
    public static int viewUpperR = 2131362209;
    public static int viewUpperS = 2131362222;
    public static int viewUpperT = 2131362225;
    public static int viewUpperU = 2131362227;
    public static int viewUpperV = 2131362230;
    public static int viewUpperW = 2131362232;
    public static int viewUpperX = 2131362305;
    public static int viewUpperY = 2131362386;
    public static int viewUpperZ = 2131362389;
    /**
     * The plain and 0-suffixed lower fields alternate in the source, but they form two separate
     * series: viewLowerA to viewLowerZ hold the smallest values in the class, while viewLowerA0 to
     * viewLowerQ0 hold the largest, each series rising with its letter. The 0 series stops at Q,
     * so there is no viewLowerR0 or later.
     */
    public static int viewLowerA = 2131361864;
    public static int viewLowerA0 = 2131362391;
    public static int viewLowerB = 2131361865;
    public static int viewLowerB0 = 2131362394;
    public static int viewLowerC = 2131361866;
    public static int viewLowerC0 = 2131362472;
    public static int viewLowerD = 2131361867;
    public static int viewLowerD0 = 2131362511;
    public static int viewLowerE = 2131361868;
    public static int viewLowerE0 = 2131362533;
    public static int viewLowerF = 2131361869;
    public static int viewLowerF0 = 2131362537;
    public static int viewLowerG = 2131361870;
    public static int viewLowerG0 = 2131362541;
    public static int viewLowerH = 2131361871;
    public static int viewLowerH0 = 2131362542;
    public static int viewLowerI = 2131361875;
    public static int viewLowerI0 = 2131362544;
    public static int viewLowerJ = 2131361923;
    public static int viewLowerJ0 = 2131362546;
    public static int viewLowerK = 2131361936;
    public static int viewLowerK0 = 2131362547;
    public static int viewLowerL = 2131361993;
    public static int viewLowerL0 = 2131362548;
    public static int viewLowerM = 2131361994;
    public static int viewLowerM0 = 2131362550;
    public static int viewLowerN = 2131361996;
    public static int viewLowerN0 = 2131362575;
    public static int viewLowerO = 2131361997;
    public static int viewLowerO0 = 2131362585;
    public static int viewLowerP = 2131361999;
    public static int viewLowerP0 = 2131362586;
    public static int viewLowerQ = 2131362000;
    public static int viewLowerQ0 = 2131362587;
    public static int viewLowerR = 2131362002;
    public static int viewLowerS = 2131362003;
    public static int viewLowerT = 2131362005;
    public static int viewLowerU = 2131362006;
    public static int viewLowerV = 2131362008;
    public static int viewLowerW = 2131362009;
    public static int viewLowerX = 2131362011;
    public static int viewLowerY = 2131362012;
    public static int viewLowerZ = 2131362042;

    /**
     * Each named field mirrors the R.id constant whose name is the snake_case form of the field
     * name.
     */
    public static int actionIcon = R.id.action_icon;
    public static int completeHint = R.id.complete_hint;
    public static int completeHintIcon = R.id.complete_hint_icon;
    public static int contentView = R.id.content_view;
    /**
     * The indicator and label fields each run from 1 to 7, with no field for 0 or 8.
     */
    public static int dayIndicator1 = R.id.day_indicator1;
    public static int dayIndicator2 = R.id.day_indicator2;
    public static int dayIndicator3 = R.id.day_indicator3;
    public static int dayIndicator4 = R.id.day_indicator4;
    public static int dayIndicator5 = R.id.day_indicator5;
    public static int dayIndicator6 = R.id.day_indicator6;
    public static int dayIndicator7 = R.id.day_indicator7;
    public static int dayLabel1 = R.id.day_label1;
    public static int dayLabel2 = R.id.day_label2;
    public static int dayLabel3 = R.id.day_label3;
    public static int dayLabel4 = R.id.day_label4;
    public static int dayLabel5 = R.id.day_label5;
    public static int dayLabel6 = R.id.day_label6;
    public static int dayLabel7 = R.id.day_label7;
    public static int favoriteIcon = R.id.favorite_icon;
    public static int meaningText = R.id.meaning_text;
    public static int optionalView = R.id.optional_view;
    public static int previewImage = R.id.preview_image;
    /**
     * This one maps to the camelCase R.id.quoteBackground, not a snake_case name, unlike the
     * fields around it.
     */
    public static int quoteBackground = R.id.quoteBackground;
    public static int quoteContent = R.id.quote_content;
    public static int quoteText = R.id.quote_text;
    public static int streakCount = R.id.streak_count;
    public static int widgetRoot = R.id.widget_root;
}
