/*
 * Lets navigation carry a UserQuote argument: it is stored in and read from the Bundle as a
 * Parcelable, and parsed from JSON when it arrives as a string.
 */
package app.common.util

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavType
import com.velmerel.model.UserQuote
import app.json.JsonConfig

/**
 * true marks the argument as nullable.
 */
class UserQuoteNavType : NavType<UserQuote>(true) {

    override fun put(bundle: Bundle, key: String, value: UserQuote) {
        bundle.putParcelable(key, value)
    }
    override fun get(bundle: Bundle, key: String) : UserQuote? {
        return BundleCompat.getParcelable(bundle, key, UserQuote::class.java)
    }
    override fun parseValue(value: String): UserQuote {
        return JsonConfig.defaultInstance.fromJson(value, UserQuote::class.java)
    }
}
