package util

import android.content.Context
import com.velmerel.motivation.R

/**
 * The addresses of the app's legal pages, from the app's resources.
 */
object LegalUrls {

    fun termsUrl(context: Context): String = context.getString(R.string.terms_and_conditions_url)

    fun privacyUrl(context: Context): String = context.getString(R.string.privacy_policy_url)
}
