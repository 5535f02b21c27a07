// Stand-in for Google's User Messaging Platform (the consent SDK, not served): the consent form. It is
// dismissed with an error, so no consent is given through it.
package consent;

import android.app.Activity;

public final class ConsentForm {
    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    ConsentForm() {}

    public void show(Activity activity, OnConsentFormDismissedListener onDismissed) {
        onDismissed.onConsentFormDismissed(UserMessagingPlatform.unavailable());
    }
}
