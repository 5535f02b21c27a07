package app.topics

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.view.components.PremiumCard

/** The premium card below the topics, for users without premium; onClick opens the paywall. */
@Composable
fun TopicsPremiumFooter(onClick: () -> Unit) {
    PremiumCard(onClick = onClick, modifier = Modifier.padding(16.dp))
}
