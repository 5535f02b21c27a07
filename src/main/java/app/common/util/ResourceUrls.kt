/*
 * Reads the legal-document URLs through ABTestManager, passing the bundled string resource as the
 * default value.
 */
package app.common.util

import android.content.Context
import app.abtest.parameters.ABTestManager
import app.abtest.parameters.RemoteConfigKey
import app.resources.R

fun Context.privacyPolicyUrl(): String {
    return ABTestManager.getString(
        RemoteConfigKey.PrivacyPolicyUrl,
        getString(R.string.privacy_policy_url)
    )
}

fun Context.termsAndConditionsUrl(): String {
    return ABTestManager.getString(
        RemoteConfigKey.TermsAndConditionsUrl,
        getString(R.string.terms_and_conditions_url)
    )
}
