/*
 * Stores JWT credentials and an auth token as plain strings in a private SharedPreferences file,
 * and returns null for anything missing.
 */
package app.auth2

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.velmerel.endpoints.JwtCredentials

class AuthenticationStorage(
    private val sharedPreferences: SharedPreferences
) {

    /**
     * Both tokens go into one edit, which by default is applied asynchronously.
     */
    fun saveCredentials(credentials: JwtCredentials) {

        sharedPreferences.edit {

            putString("access_token", credentials.accessToken)
            putString("refresh_token", credentials.refreshToken)
        }
    }

    /**
     * Returns null unless both keys are present, so an access token stored without a refresh token
     * still yields null.
     */
    fun getCredentials(): JwtCredentials? {

        val accessToken = sharedPreferences.getString("access_token", null)
            ?: return null

        val refreshToken = sharedPreferences.getString("refresh_token", null)
            ?: return null

        return JwtCredentials(accessToken, refreshToken)
    }

    /**
     * saveCredentials never writes this key. It is read on its own here and removed by clear.
     */
    fun getAuthToken(): String? {

        return sharedPreferences.getString("auth_token", null)
    }

    fun clear() {

        sharedPreferences.edit {
            remove("access_token")
            remove("refresh_token")
            remove("auth_token")
        }
    }

    companion object {

        fun create(context: Context): AuthenticationStorage {

            val sharedPreferences = context.getSharedPreferences("auth_preferences", Context.MODE_PRIVATE)

            return AuthenticationStorage(sharedPreferences)
        }
    }
}
