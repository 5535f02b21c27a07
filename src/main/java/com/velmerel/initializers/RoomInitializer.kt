/*
 * Initializes AppInfo with the application, a fixed reset version code and a widget flag. It runs
 * after AnalyticsInitializer because dependencies() names it.
 */
package com.velmerel.initializers

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import com.velmerel.AppInfo

class RoomInitializer : Initializer<AppInfo> {
    
    override fun dependencies(): List<Class<out Initializer<*>>> {
        return listOf(AnalyticsInitializer::class.java)
    }
    
    override fun create(context: Context): AppInfo {
        // The list contains "motivation", so widgetEnabled is always true here.
        val widgetEnabled = listOf(
            "iam",
            "motivation",
            "facts",
            "biblewidgets",
            "vocabulary",
            "zalrovia"
        ).contains("motivation")
        
        AppInfo.initialize(
            application = context as Application,
            resetVersionCode = 1000756,
            widgetEnabled = widgetEnabled
        )
        
        return AppInfo
    }
}
