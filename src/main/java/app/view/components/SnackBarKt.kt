/*
 * Renders the app's snackbars from a SnackbarController. MutableSnackbarHost puts its content
 * inside a Material SnackbarHost tied to the controller's host state, reads the controller's
 * current item and maps each item kind to one of two layouts. CustomSnackBar shows optional icons
 * before a single line of text. CollectionBookmarkSnackBar shows a message that ends in the bold
 * collection name, plus a button. Both layouts use the same rounded, elevated surface with 16dp
 * side and 110dp bottom padding, so every variant appears at the same place above the bottom edge.
 */
package app.view.components

import app.R
import app.theme.AppTheme
import app.ui.tables.SmallPrimaryButton as smallPrimaryButton
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.velmerel.managers.SnackbarController
import com.velmerel.managers.SnackbarItem
import java.io.File

@Composable
fun CollectionBookmarkSnackBar(
    collectionName: String,
    onChangeClick: () -> Unit
) {
    // The message is built as two styled spans so that only the collection name is bold while both
    // parts keep the onSurface color.
    val messageAnnotated = buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = AppTheme.colorScheme.onSurface
            )
        ) {
            append(stringResource(R.string.you_have_add_element_to_your_collection))
            // The trailing space keeps the fixed message from running into the collection name.
            append(" ")
        }
        withStyle(
            SpanStyle(
                color = AppTheme.colorScheme.onSurface,
                fontWeight = FontWeight.Bold
            )
        ) {
            append(collectionName)
        }
    }

    Surface(
       modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 110.dp, top = 0.dp),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Weight 1f gives the text all width left over after the spacer and button, so a long
            // message wraps instead of pushing the button off the row.
            Text(
                text = messageAnnotated,
                modifier = Modifier.weight(1f),
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.bodyMedium
            )

            Spacer(Modifier.width(8.dp))

            smallPrimaryButton(
                text = stringResource(id = R.string.change),
                onClick = onChangeClick
            )
        }
    }
}

@Composable
fun CustomSnackBar(
    text: String,
    leadingIcon: Int? = null,
    resourceIconUriTrailing: Int? = null,
    file: File? = null,
) {

    // The fixed 62dp height, together with the Row's vertical centering, keeps icons and text
    // aligned; text longer than this height can be cut off.
    Surface(
       modifier = Modifier
           .padding(start = 16.dp, end = 16.dp, bottom = 110.dp, top = 0.dp)
           .height(62.dp),
        shape = RoundedCornerShape(16.dp),
        color = AppTheme.colorScheme.surface,
        shadowElevation = 8.dp
    ) {
        Row(
            modifier = Modifier
                .padding(horizontal = 12.dp)
                .wrapContentHeight()
                .background(Color.Unspecified),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading icon is tinted with onSurface. Because padding follows size, the 8dp end
            // padding sits inside the 28dp box, so the drawn icon is 20dp wide.
            leadingIcon?.let {
                val iconResource = painterResource(it)
                Icon(
                    painter = iconResource,
                    contentDescription = null,
                    modifier = Modifier
                        .size(28.dp)
                        .padding(end = 8.dp),
                    tint = AppTheme.colorScheme.onSurface
                )
            }
            // This icon is also placed before the text, after any leading icon. Padding comes
            // before size here, so the 8dp gap sits outside and the image keeps the full 28dp,
            // clipped to 6dp corners. An Unspecified tint keeps the drawable's own colors.
            resourceIconUriTrailing?.let {
                val iconResource = painterResource(it)
                Icon(
                    painter = iconResource,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .size(28.dp)
                        .clip(RoundedCornerShape(6.dp)),
                    tint = Color.Unspecified
                )
            }
            Text(
                text = text,
                color = AppTheme.colorScheme.onSurface,
                style = AppTheme.typography.bodyMedium
            )
        }
    }
}



@Composable
fun MutableSnackbarHost(hostState: SnackbarController) {
    // The SnackbarData passed to this lambda is not read. The host state decides when a snackbar
    // is shown, while currentItem decides what it contains.
    SnackbarHost(hostState = hostState.hostState) {
        // A null currentItem renders nothing inside the host.
        hostState.currentItem?.let { item ->
            when (item) {
                is SnackbarItem.TextItem -> {
                    CustomSnackBar(
                        text = item.title
                    )
                }
                is SnackbarItem.ResourceMessageItem -> {
                    CustomSnackBar(
                        text = item.title,
                        leadingIcon =  item.iconRes
                    )
                }
                is SnackbarItem.ResourceAlertItem -> {
                    CustomSnackBar(
                        text = item.title,
                        resourceIconUriTrailing = item.iconRes
                    )
                }
                is SnackbarItem.CollectionItem -> {
                    // The item's callback is passed straight to the Change button, so the
                    // controller's item decides what tapping it does.
                    CollectionBookmarkSnackBar(
                        collectionName = item.collectionName,
                        onChangeClick = item.onChangeClick
                    )
                }
                // Any other item shows nothing
                else -> {}
            }
        }
    }
}
