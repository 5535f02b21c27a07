/*
 * Exposes reusable composable lambdas. Each is built once when the object initializes and forwards
 * to one sibling object's content function, so callers can pass the same stable instance as a slot
 * instead of creating a new lambda.
 */
package app.view.components

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsCommon {
    val emptyContent: @Composable () -> Unit = @Composable {
        EmptyContentLambda.content()
    }
    val emptyScopeContent: @Composable RowScope.() -> Unit = @Composable {
        // with makes EmptyScopeLambda the dispatch receiver, while this lambda's own RowScope
        // supplies the extension receiver that content() needs.
        with(EmptyScopeLambda) { content() }
    }
    val emptyReceiverContent: @Composable RowScope.() -> Unit = @Composable {
        with(EmptyReceiverLambda) { content() }
    }
    val backIcon: @Composable () -> Unit = @Composable {
        BackIconLambda.content()
    }
    val actionContent: @Composable () -> Unit = @Composable {
        ActionLambda.content()
    }
    val callbackContent: @Composable () -> Unit = @Composable {
        CallbackLambda.content()
    }
    val dismissContent: @Composable () -> Unit = @Composable {
        DismissLambda.content()
    }
    val addTopBarAction: @Composable RowScope.() -> Unit = @Composable {
        with(AddTopBarActionLambda) { content() }
    }
    val iconContent: @Composable () -> Unit = @Composable {
        IconLambda.content()
    }
    val previewContent: @Composable ColumnScope.() -> Unit = @Composable {
        with(PreviewColumnLambda) { content() }
    }
}
