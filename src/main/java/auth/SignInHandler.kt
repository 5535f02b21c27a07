package auth

import androidx.activity.ComponentActivity
import kotlinx.coroutines.flow.Flow

/** A sign-in provider's flow: collecting it signs the user in and gives the provider's token. */
interface SignInHandler {
    suspend fun login(activity: ComponentActivity): Flow<String>
}
