package app.quiz

import W.b
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object QuizComposables {
    // Actions content of the centered top app bar: a single spacer
    val topAppBarContent: @Composable RowScope.() -> Unit = {
        Spacer(modifier = Modifier.b())
    }
}
