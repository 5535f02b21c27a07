// Stand-in for the store's billing client factory (the Play store can't be had here): one client
// for the app.
package billing;

import android.content.Context;

public final class BillingClientFactory {
    private static BillingClient instance;

    private BillingClientFactory() {}

    public static synchronized BillingClient getInstance(Context context) {
        if (instance == null) instance = new BillingClient();
        return instance;
    }
}
