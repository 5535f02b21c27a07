/*
 * Mirrors the nested layout of the generated R class, a drawable class and a string class, so
 * callers write Res.string.onboarding_name the way they would write R.string.onboarding_name.
 * Unlike the other holders in this package, field names keep the resource names' snake_case.
 */
package app.resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class Res {

    /**
     * Holds one drawable id; the class is final and is used only as a namespace for its static
     * field.
     */
    public static final class drawable {
        public static int ic_top_bar_action = R.drawable.ic_top_bar_action;
    }

    /**
     * Onboarding and widget string ids share this one class; the prefix of each field name is the
     * only grouping among them.
     */
    public static final class string {
        public static int onboarding_background_app_usage_story = R.string.onboarding_background_app_usage_story;
        public static int onboarding_cta_name = R.string.onboarding_cta_name;
        public static int onboarding_masculine_affirmations_title = R.string.onboarding_masculine_affirmations_title;
        public static int onboarding_name = R.string.onboarding_name;
        public static int onboarding_personalized_affirmations_title = R.string.onboarding_personalized_affirmations_title;
        public static int onboarding_story_name = R.string.onboarding_story_name;
        public static int onboarding_title_name = R.string.onboarding_title_name;
        /**
         * The widget_ fields run alphabetically after the onboarding_ ones, in the same order as
         * their resource names.
         */
        public static int widget_actions_title = R.string.widget_actions_title;
        public static int widget_border_title = R.string.widget_border_title;
        public static int widget_categories_multiple = R.string.widget_categories_multiple;
        public static int widget_categories_title = R.string.widget_categories_title;
        public static int widget_configuration_header = R.string.widget_configuration_header;
        public static int widget_custom_description = R.string.widget_custom_description;
        public static int widget_custom_option_title = R.string.widget_custom_option_title;
        public static int widget_footer_message = R.string.widget_footer_message;
        public static int widget_name_title = R.string.widget_name_title;
        public static int widget_primary_action = R.string.widget_primary_action;
        public static int widget_size_title = R.string.widget_size_title;
        public static int widget_standard_description = R.string.widget_standard_description;
        public static int widget_time_title = R.string.widget_time_title;
        public static int widget_word_of_day_description = R.string.widget_word_of_day_description;
    }
}
