// Stand-in for Google's User Messaging Platform (the consent SDK, not served): only the members the
// app calls. Consent is required and never given here: no form can be shown to a user.
package consent;

import android.app.Activity;

public final class ConsentInformation {
    public static final int CONSENT_STATUS_REQUIRED = 2;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    ConsentInformation() {}

    public int getConsentStatus() {
        return CONSENT_STATUS_REQUIRED;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        onSuccess.onConsentInfoUpdateSuccess();
    }
}
