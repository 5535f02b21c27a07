package resources;

import com.velmerel.motivation.R;

/**
 * Names for the app's resources; each field holds the id of its resource.
 */
public abstract class ArrayIds {
    public static int lifetimeSkus = R.array.lifetime_skus;
    public static int subscriptionSkus = R.array.subscription_skus;
}
