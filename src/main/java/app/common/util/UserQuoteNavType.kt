package app.common.util

import android.os.Bundle
import com.velmerel.model.UserQuote
import app.serialization.JsonConfig

/**
 * A value goes into the Bundle as a Parcelable, but a string is parsed as JSON.
 */
class UserQuoteNavType : z3.C_2<UserQuote>(true) {

    override fun h(bundle: Bundle, key: String, value: UserQuote) {
        bundle.putParcelable(key, value)
    }
    override fun a(bundle: Bundle, key: String) : UserQuote? {
        return v1.c_2.a(bundle, key, UserQuote::class.java)
    }
    override fun f(value: String): UserQuote {
        return JsonConfig.gson.fromJson(value, UserQuote::class.java)
    }
}
