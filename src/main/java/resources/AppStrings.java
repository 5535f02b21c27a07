package resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class AppStrings {
    public static int appLovinSdkKey = R.string.app_lovin_sdk_key;
    public static int revenueCatApiKey = R.string.revenue_cat_api_key;
}
