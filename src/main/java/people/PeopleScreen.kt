/*
 * Shows a scrollable list of four cards: the stored username and the names filed under the Love,
 * Like and Dislike reactions in UsernameManager. PeopleScreen reads these values once into
 * remembered state and joins each name list into one line for a PeopleCard. Each card's button
 * only calls back to the caller, so editing and navigation happen outside this file.
 */
package people

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.content.ReactionType2
import app.resources.ResourceIds
import app.ui.tables.ActionLabelButton as actionLabelButton
import com.velmerel.view.components.ScreenTopBar
import com.velmerel.view.components.CloseNavigationIcon
import app.theme.AppTheme
import com.velmerel.managers.UsernameManager

/**
 * Draws one titled card with a second line of text and an edit button; the outlined, shadowed
 * Surface is filled with the theme's vertical gradient.
 */
@Composable
fun PeopleCard(
    text: String,
    people: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // Surface clips its content to this shape, so the gradient drawn by the inner Row keeps the
    // 28dp rounded corners.
    val shape = RoundedCornerShape(28.dp)
    val gradient = Brush.verticalGradient(
        colors = listOf(
            AppTheme.colorScheme.gradientStart,
            AppTheme.colorScheme.gradientEnd
        )
    )
    Surface(
        modifier = modifier,
        shape = shape,
        color = AppTheme.colorScheme.background,
        border = BorderStroke(1.dp, AppTheme.colorScheme.outline),
        shadowElevation = 12.dp
    ) {
        // The card's modifier is applied again to the gradient content
        Row(
            modifier = modifier
                .background(gradient)
                .padding(20.dp)
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the texts all width left after the button, so long name lists wrap
            // instead of pushing the button out.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(
                    text = text,
                    style = AppTheme.typography.titleMedium,
                    color = AppTheme.colorScheme.onSurface
                )
                Text(
                    text = people,
                    style = AppTheme.typography.bodyMedium,
                    color = AppTheme.colorScheme.onSurfaceVariant
                )
            }
            // Clicks go only to the card's onClick; the Surface itself is not clickable.
            actionLabelButton(
                text = "Edit",
                modifier = Modifier.fillMaxHeight(),
                onClick = { onClick() }
            )
        }
    }
}

/**
 * Reports the back button, the name card and each reaction card through its three callbacks and
 * holds no edit logic itself.
 */
@Composable
fun PeopleScreen(
    onBackClicked: () -> Unit,
    onEditNameClicked: () -> Unit,
    onEditClicked: (ReactionType2) -> Unit
) {
    // remember runs this read only when the state is first created, so values saved later appear
    // only after PeopleScreen enters composition again; a missing username shows as an empty line.
    var name by remember {
        mutableStateOf(UsernameManager.getStoredUsername() ?: "")
    }
    // joinToString uses ", " as separator, so names A and B become "A, B".
    var love by remember {mutableStateOf(UsernameManager.getPeopleNames(ReactionType2.Love).joinToString())}
    var like by remember {mutableStateOf(UsernameManager.getPeopleNames(ReactionType2.Like).joinToString())}
    var dislike by remember {mutableStateOf(UsernameManager.getPeopleNames(ReactionType2.Dislike).joinToString())}

    androidx.compose.material3.Scaffold(
        topBar = {
            ScreenTopBar(
                title = stringResource(ResourceIds.peopleTitle),
                navigationIcon = {
                    CloseNavigationIcon(
                        onClick = { onBackClicked() }
                    )
                }
            )
        },
        containerColor = AppTheme.colorScheme.background
    ) { innerPadding ->
        Box(
            modifier = Modifier.padding(innerPadding)
        ) {
            // verticalScroll comes before padding, so the insets scroll with the cards rather than
            // staying fixed.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp, vertical = 8.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                PeopleCard(
                    text = stringResource(ResourceIds.peopleNameTitle),
                    people = name
                ) {
                    onEditNameClicked()
                }
                PeopleCard(
                    text = stringResource(ResourceIds.peopleLoveTitle),
                    people = love
                ) {
                    // Each reaction card passes its own ReactionType2 so the caller knows which
                    // list to edit.
                    onEditClicked(ReactionType2.Love)
                }
                PeopleCard(
                    text = stringResource(ResourceIds.peopleLikeTitle),
                    people = like
                ) {
                    onEditClicked(ReactionType2.Like)
                }
                PeopleCard(
                    text = stringResource(ResourceIds.peopleDislikeTitle),
                    people = dislike
                ) {
                    onEditClicked(ReactionType2.Dislike)
                }
                // With the 12dp spacing the Column adds before it and the 8dp bottom padding, this
                // leaves 32dp below the last card.
                Spacer(modifier = Modifier.height(12.dp))
            }
        }
    }
}
