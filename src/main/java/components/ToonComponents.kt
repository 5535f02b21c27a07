package components

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.ToonBorderColors
import ui.theme.AppTheme

/** A toon style's asset image (a drawable id from toonAsset). */
@Composable
fun ToonImage(asset: Int, modifier: Modifier = Modifier) {
    Image(painter = painterResource(asset), contentDescription = null, modifier = modifier)
}

/** A toon outline: lit at the top, shaded at the bottom, around the fill colour. */
fun Modifier.toonBorder(colors: ToonBorderColors, shape: Shape, width: Dp): Modifier =
    this.border(width, Brush.verticalGradient(listOf(colors.highlight, colors.shade)), shape)
        .background(colors.fill, shape)

/**
 * An alert with a title, a message and up to two buttons, each given as its label and action.
 */
@Composable
fun CustomDialog(
    onDismissRequest: () -> Unit,
    title: String,
    message: String,
    confirmButton: Pair<String, () -> Unit>,
    dismissButton: Pair<String, () -> Unit>? = null,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = { Text(text = title) },
        text = { Text(text = message) },
        confirmButton = {
            TextButton(onClick = confirmButton.second) { Text(text = confirmButton.first) }
        },
        dismissButton = dismissButton?.let { button ->
            { TextButton(onClick = button.second) { Text(text = button.first) } }
        },
        containerColor = AppTheme.colors.background,
        shape = AppTheme.shapes.dialog,
    )
}

/**
 * The options of a list item: edit (offered only when editText is given) and delete, each closing
 * through its action; a tap outside calls onDismissRequest.
 */
@Composable
fun OptionsAlertDialog(
    onDismissRequest: () -> Unit,
    editText: String?,
    onEdit: () -> Unit,
    deleteText: String,
    onDelete: () -> Unit,
) {
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = {
            TextButton(onClick = onDelete) {
                Text(text = deleteText, color = AppTheme.colors.error)
            }
        },
        dismissButton = editText?.let { text ->
            { TextButton(onClick = onEdit) { Text(text = text) } }
        },
        containerColor = AppTheme.colors.background,
        shape = AppTheme.shapes.dialog,
    )
}

/** The card of one step of a list of steps. */
@Composable
fun StepCard(content: @Composable () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(AppTheme.colors.cardBackground, AppTheme.shapes.card)
            .padding(16.dp),
    ) {
        content()
    }
}

/** A step's title over what the step says or offers. */
@Composable
fun StepCardContent(title: String, content: @Composable () -> Unit) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(text = title, color = AppTheme.colors.textPrimary, style = AppTheme.typography.body)
        content()
    }
}
