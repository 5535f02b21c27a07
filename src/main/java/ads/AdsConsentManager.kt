/*
 * Runs the ad-consent flow. requestConsent asks the consent library for fresh consent info, and
 * its success callback passes the result to onConsentUpdated. That step loads a form only for
 * status 2, non-premium users and stored ads candidates. A loaded form is shown, and when showing
 * ends without error the code records consent and initialises MobileAds, then applies the
 * under-age request configuration and starts loading ads. Failures at each stage are only logged.
 * Two booleans persist in SharedPreferences that are fetched lazily on first use.
 */
package ads

import app.util.AppInstallChecker
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import app.common.util.logWithTag
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.velmerel.Quotes
import com.velmerel.managers.AppSettings
import consent.ConsentForm
import consent.ConsentInformation
import consent.ConsentRequestParameters
import consent.FormError
import consent.UserMessagingPlatform

object AdsConsentManager {
    /**
     * Lazy, so the preferences are created on first read or write, by which time Quotes.context
     * must be usable.
     */
    private val preferences: SharedPreferences by lazy { createPreferences() }

    /**
     * Read from Quotes on every access rather than stored in this object.
     */
    private val context: Context
        get() = Quotes.context

    private fun createPreferences(): SharedPreferences {
        return AppInstallChecker.getPreferences(context)
    }

    /**
     * With any status other than 2 nothing happens: no form is loaded and ads are not initialised
     * by this path.
     */
    private fun onConsentUpdated(consentInformation: ConsentInformation, activity: Activity) {
        logWithTag("AdsConsentManager", "Consent Updated")

        // Status 2: consent is required
        if (consentInformation.consentStatus == 2) {
            val consentStatus = consentInformation.consentStatus
            logWithTag("AdsConsentManager", "Consent Status $consentStatus - Required -> ${isConsentRequired()}")
            logWithTag("AdsConsentManager", "AdsConsentManager.isAdsCandidate - ${isAdsCandidate()}")
            // Premium users and non-candidates never get a form, so onConsentShown never runs for
            // them and this object does not initialise MobileAds or load ads.
            if (!AppSettings.isPremium() && isAdsCandidate()) {
                UserMessagingPlatform.loadConsentForm(
                    activity,
                    { consentForm ->
                        onConsentLoaded(activity, consentForm)
                    },
                    { formError ->
                        onConsentLoadError(formError)
                    })
            }
        }
    }

    private fun onConsentLoaded(activity: Activity, consentForm: ConsentForm) {
        logWithTag("AdsConsentManager", "Consent Loaded")
        showConsentForm(activity, consentForm)
    }

    private fun onConsentLoadError(error: FormError) {
        // Produces text such as "3: some message" from the error code and message.
        val errorDescription = String.format("%s: %s", error.errorCode, error.message)
        logWithTag("AdsConsentManager", "Load Consent Error ->$errorDescription")
    }

    private fun onConsentInfoUpdateError(error: FormError) {
        val errorDescription = String.format("%s: %s", error.errorCode, error.message)
        logWithTag("AdsConsentManager", "requestConsentInfoUpdate Error ->$errorDescription")
    }

    private fun showConsentForm(activity: Activity, consentForm: ConsentForm) {
        consentForm.show(activity) { error ->
            onConsentShown(activity, error)
        }
    }

    /**
     * The show callback gives a null error when the form was shown and dismissed without failure,
     * and that is the only case that enables ads.
     */
    private fun onConsentShown(activity: Activity, error: FormError?) {
        if (error != null) {
            val errorDescription = String.format("%s: %s", error.errorCode, error.message)
            logWithTag("AdsConsentManager", "Show Consent Error ->$errorDescription")
        } else {
            logWithTag("AdsConsentManager", "Consent Showed")
            // The stored flag is cleared before initialisation, so later isConsentRequired calls
            // return false.
            setConsentRequired(false)
            ConsentManager.isConsentGiven = true
            MobileAds.initialize(activity)
            MobileAds.setAppVolume(0.1f)
            // Runs after initialize and before loadAppAds, so the under-age settings are in place
            // for the ad requests made on the next line.
            updateRequestConfiguration()
            AdLoadManager.loadAppAds(activity)
        }
    }

    /**
     * Leaves the current configuration untouched for users who are not under age. Otherwise it
     * starts from the existing configuration via toBuilder, so settings not named here are kept.
     */
    fun updateRequestConfiguration() {
        if (!AppSettings.isUnderAge()) {
            return
        }

        val configuration = MobileAds.getRequestConfiguration().toBuilder()
            .setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G)
            .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
            .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE)
            .build()

        MobileAds.setRequestConfiguration(configuration)
    }

    fun isAdsCandidate(): Boolean {
        // Defaults to false, so no consent form is loaded until setAdsCandidate(true) has been
        // called.
        return preferences.getBoolean("ads_candidatecom.hrd.motivation", false)
    }

    fun isConsentRequired(): Boolean {
        // Defaults to true until a successfully shown form sets it to false.
        return preferences.getBoolean("ads_consent_required_com.velmerel.motivation", true)
    }

    /**
     * Entry point of the flow. The same activity is later used to load and show the form, so it
     * should still be alive when the callbacks fire.
     */
    fun requestConsent(activity: Activity) {
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(AppSettings.isUnderAge())
            .build()

        val consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        consentInformation.requestConsentInfoUpdate(
            activity,
            params,
            { onConsentUpdated(consentInformation, activity) },
            { formError ->
                onConsentInfoUpdateError(formError)
            })
    }

    fun setAdsCandidate(value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("ads_candidatecom.hrd.motivation", value)
        editor.apply()
    }

    fun setConsentRequired(value: Boolean) {
        val editor = preferences.edit()
        editor.putBoolean("ads_consent_required_com.velmerel.motivation", value)
        editor.apply()
    }
}
