/*
 * Shows a quote screen whose id comes from the intent or, after recreation, from saved state; the
 * text is derived from that id, and the activity finishes if none results.
 */
package com.velmerel.view.quotes

import android.os.Bundle
import androidx.activity.compose.setContent
import app.base.BaseActivity
import app.common.util.IntentKeys
import app.quoteinfo.QuoteInfoScreen
import app.theme.AppTheme
import com.velmerel.managers.extractBody

class QuoteInfoActivity : BaseActivity() {
    private var quoteId: String? = null
    private var quoteText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null bundle means first launch; otherwise read what onSaveInstanceState stored.
        if (savedInstanceState == null) {
            quoteId = intent.getStringExtra(IntentKeys.extraQuote)
            quoteText =
                quoteId?.extractBody()
        } else {
            quoteId = savedInstanceState.getString(IntentKeys.extraQuote)
            quoteText =
                quoteId?.extractBody()
        }

        // Also true when the id itself is missing.
        if (quoteText == null) {
            finish()
            return
        }

        setContent {
            AppTheme {
                QuoteInfoScreen(quote = quoteId ?: "", url = quoteText ?: "", onBackClicked = { finish() })
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Only the id is kept; the text is re-derived on restore.
        outState.putString(IntentKeys.extraQuote, quoteId)
    }
}
