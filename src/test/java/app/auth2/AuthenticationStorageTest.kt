/*
 * Checks that AuthenticationStorage, reading the auth_preferences file, gives no credentials when
 * only an access token is stored.
 */
package app.auth2

import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthenticationStorageTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aLoneAccessTokenCountsAsNoCredentials() {
        // commit writes synchronously, so the value is there before create reads it.
        context.getSharedPreferences("auth_preferences", 0).edit().putString("access_token", "access").commit()

        assertNull(AuthenticationStorage.create(context).getCredentials())
    }
}
