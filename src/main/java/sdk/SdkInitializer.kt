package sdk

import android.content.Context
import com.google.firebase.FirebaseApp

/** Starts Firebase, which crash reporting (ErrorMonitor) and the other Firebase parts need first. */
object SdkInitializer {
    fun initialize(context: Context) {
        FirebaseApp.initializeApp(context)
    }
}
