/*
 * Provides one composable lambda that draws a full-width column of three IconText rows, each
 * pairing a drawable with a string resource, spaced 20 dp apart inside 12 dp side padding and 16
 * dp top and bottom padding.
 */
package reframe

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.resources.ResourceIds

object ReframeThoughtsWelcomeSingletons {
    /**
     * Because it is a property rather than a function, it can be passed directly wherever a
     * composable content slot is expected.
     */
    val welcomeLambda: @Composable () -> Unit = {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 12.dp,
                    vertical = 16.dp,
                ),
            verticalArrangement = Arrangement.spacedBy(
                space = 20.dp,
            ),
            horizontalAlignment = Alignment.Start,
        ) {
            // The three rows appear top to bottom in this order and are aligned to the start edge.
            IconText(
                icon = painterResource(AppDrawables.welcomeFirstIcon),
                text = stringResource(ResourceIds.welcomeFirstText),
            )

            IconText(
                icon = painterResource(AppDrawables.welcomeSecondIcon),
                text = stringResource(ResourceIds.welcomeSecondText),
            )

            IconText(
                icon = painterResource(AppDrawables.welcomeThirdIcon),
                text = stringResource(ResourceIds.welcomeThirdText),
            )
        }
    }
}
