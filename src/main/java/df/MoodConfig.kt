package df

import com.velmerel.managers.RemoteConfigHelper

/** The mood popup's remote switch: its "don't ask me again" shows while the remote config holds true under the key. */
object MoodConfig {
    fun isSkipEnabled(): Boolean =
        try {
            RemoteConfigHelper.getBoolean("mood_popup_skip_android")
        } catch (e: IllegalStateException) {
            false
        }
}
