package startup

import android.app.Activity
import com.velmerel.managers.LapsedUserTracker

/** The first step of the setup that runs when the first activity of a process is created. */
object ActivityInitializer {
    fun initialize(activity: Activity) {
        // Counts the days since the last use, which marks a lapsed user.
        LapsedUserTracker.INSTANCE.updateLapsedState()
    }
}
