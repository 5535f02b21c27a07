package com.velmerel.view.widget

import app.ui.text.WidgetProviderBase as FeatureFlags

abstract class BaseQuotesWidget: QuotesWidget() {
    /**
     * Because && short-circuits on the false list check, FeatureFlags.isEnabled() is never
     * evaluated.
     */
    companion object {
        // The listed names do not include "motivation", so this currently always yields false
        fun isEnabled(): Boolean =
            listOf("vocabulary", "zalrovia").contains("motivation") && FeatureFlags.isEnabled()
    }
}
