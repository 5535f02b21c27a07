/*
 * Keeps composable lambdas as fields of one object, so each is created once. The getters hand out
 * those stored instances, giving callers the same lambda on every call.
 */
package reminders.widget

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.tables.appSwitch
import com.velmerel.model.Category

internal object ComposableSingletons {

    /**
     * Sample layout: a header above a mix card fed two fixed categories, one selected and one not,
     * with click handlers that do nothing.
     */
    private var lambda1: @Composable () -> Unit = {
        Column(Modifier.padding(16.dp)) {
            MixSectionHeader(
                title = "Everyday life",
                actionText = "Follow all",
                onActionClick = { },
            )
            val categories = listOf(
                Category(id = "travel", title = "Travel", isSelected = true, isAllSelected = true),
                Category(id = "food", title = "Food", isSelected = false),
            )
            ToonMixCardPublic(
                categories = categories,
                isLoading = false,
                onCategorySelected = {},
            )
        }
    }

    /**
     * Declared with a LazyItemScope receiver, so it can only be invoked inside a lazy list item.
     */
    private val lambda2: @Composable (LazyItemScope.() -> Unit) = {
        appSwitch()
    }

    private val lambda3: @Composable () -> Unit = {
        CategoryLockIconContent()
    }

    fun getLambda2(): @Composable LazyItemScope.() -> Unit {
        return lambda2
    }

    fun getLambda3(): @Composable () -> Unit {
        return lambda3
    }
}
