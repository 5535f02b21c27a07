package widget

import android.app.Application
import com.velmerel.managers.ServiceLocator
import com.velmerel.managers.WidgetManager

/**
 * Refreshes every home-screen widget; the reason tells why (the onboarding refreshes them once it is saved).
 */
object WidgetUpdater {
    fun update(reason: WidgetUpdateReason) {
        WidgetManager.updateAllWidgets(ServiceLocator.context.applicationContext as Application)
    }
}
