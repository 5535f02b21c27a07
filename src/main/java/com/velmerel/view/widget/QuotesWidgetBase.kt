/*
 * Abstract QuotesWidget subclass whose companion reports isSupported as always false.
 */
package com.velmerel.view.widget

abstract class QuotesWidgetBase : QuotesWidget() {
    companion object {
        val isSupported: Boolean
            get() = false
    }
}
