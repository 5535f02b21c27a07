package com.velmerel.view.widget

import android.content.Context
import android.content.Intent
import com.velmerel.managers.AnalyticsManager2

class CustomQuotesWidget(
) : QuotesWidget() {

    companion object {
        /** The custom widget is offered on every flavor, as the standard one is. */
        fun isAvailable() = true
    }
    override fun onEnabled(context: Context) {
        // Android calls onEnabled only when the first instance of this provider is placed, so this
        // event fires once, not per copy.
        AnalyticsManager2.logEvent("Add widget")
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
    }
}
