package app.auth2

import com.velmerel.endpoints.JwtCredentials
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AuthenticationStorageTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun credentialsSurviveANewStorageAndClearRemovesThem() {
        AuthenticationStorage.create(context).saveCredentials(JwtCredentials("access", "refresh"))

        val storage = AuthenticationStorage.create(context)
        assertEquals(JwtCredentials("access", "refresh"), storage.getCredentials())

        storage.clear()
        assertNull(AuthenticationStorage.create(context).getCredentials())
    }

    @Test
    fun aLoneAccessTokenCountsAsNoCredentials() {
        context.getSharedPreferences("auth_preferences", 0).edit().putString("access_token", "access").commit()

        assertNull(AuthenticationStorage.create(context).getCredentials())
    }
}
