package splash

import android.app.Activity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

/** Hands the launch screen over to the activity's window (the platform splash, back to API 23). */
fun setupSplashScreen(activity: Activity) {
    activity.installSplashScreen()
}
