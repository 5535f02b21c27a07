/*
 * Opens the add-collection screen, either to edit an existing collection or to add a given quote,
 * and returns the screen's result intent. The quote, the origin and the collection id are read
 * from intent extras once in onCreate and then fixed into an AddCollectionState.
 */
package com.velmerel.view.menu.more.collections

import app.collections.AddCollectionScreen
import app.collections.AddCollectionState
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.core.content.IntentCompat
import app.base.BaseActivity
import app.collections.CollectionsManager
import app.common.util.IntentKeys
import app.theme.AppTheme
import com.velmerel.model.Collection
import com.velmerel.model.UserQuote

class AddCollectionActivity : BaseActivity() {

    private var quote: UserQuote? = null
    private var collection: Collection? = null
    /**
     * This is the value when the origin extra is missing. An extra that is present but not a
     * String sets it to null, and the state construction turns that back into fromMenu.
     */
    private var from: String? = "fromMenu"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent.hasExtra(IntentKeys.EXTRA_QUOTE)) {
            quote = IntentCompat.getParcelableExtra(
                intent,
                IntentKeys.EXTRA_QUOTE,
                UserQuote::class.java
            )
        }

        if (intent.hasExtra(IntentKeys.EXTRA_FROM)) {
            from = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getSerializableExtra(
                    IntentKeys.EXTRA_FROM,
                    String::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getSerializableExtra(IntentKeys.EXTRA_FROM) as? String
            }
        }

        // If the string value is missing, an empty id is looked up instead.
        if (intent.hasExtra(IntentKeys.editCollection)) {
            val collId = intent.getStringExtra(IntentKeys.editCollection)
            collection = CollectionsManager.getCollectionById(collId ?: "")
        }

        setContent {
            AppTheme {
                // remember keeps this state across recompositions. It is built from the fields
                // read above.
                val state = remember {
                    AddCollectionState(
                        editCollection = collection,
                        addToCollection = quote,
                        from = from ?: "fromMenu"
                    )
                }
                // On confirm, the intent produced by the screen is returned with RESULT_OK before
                // closing. Navigation closes without setting a result.
                AddCollectionScreen(
                    state,
                    onNavigationClick = {closeScreen(this)},
                    onConfirm = { result ->
                        // Return the result
                        setResult(RESULT_OK, result)
                        closeScreen(this)
                    }
                )

            }
        }
    }


}
