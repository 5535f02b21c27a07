package tracking

import android.content.Context
import com.facebook.appevents.AppEventsLogger

object AdvertisingId {
    /** Gives the Facebook app-events anonymous id of this install. */
    val provider = Provider { context -> AppEventsLogger.getAnonymousAppDeviceGUID(context) }

    fun interface Provider {
        fun fetch(context: Context): String
    }
}
