/*
 * Draws the chat entry row, with a growing text field on the left and a round send button on the
 * right, both styled through ChatGlass. The text is hoisted: the caller owns it, and edits come
 * back through onTextChanged. The keyboard Send key and the button tap both run the same
 * sendAction, which gives a haptic tick and then calls onSend. Both paths are gated by canSend.
 */
package app.chat.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.dp
import app.resources.AppDrawables
import app.resources.ResourceIds
import app.theme.AppTheme

@Composable
fun ChatInputBar(
    text: String,
    onTextChanged: (String) -> Unit,
    onSend: () -> Unit,
    enabled: Boolean = true
) {
    val textColor = AppTheme.colorScheme.onSurface
    // Alpha is scaled rather than set, so a theme colour that is already partly transparent keeps
    // its ratio; for example, onSurface at alpha 0.8 gives a placeholder at 0.44.
    val placeholderColor = textColor.copy(alpha = textColor.alpha * 0.55f)
    val iconColor = textColor.copy(alpha = textColor.alpha * 0.45f)
    val glassColor = AppTheme.colorScheme.surfaceContainer
    val shape = RoundedCornerShape(24.dp)
    val haptic = LocalHapticFeedback.current
    // Whitespace-only text such as three spaces counts as empty, so neither the button nor the
    // keyboard Send does anything; a disabled bar blocks sending even when it holds text.
    val canSend = text.isNotBlank() && enabled

    // A single lambda is used by both the keyboard action and the button click, so both paths give
    // the same feedback before calling onSend.
    val sendAction = {
        haptic.performHapticFeedback(HapticFeedbackType.TextHandleMove)
        onSend()
    }

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the field all the width left after the 48 dp button and the 8 dp
        // spacer. The glass modifier comes before the inner padding, so the background and border
        // wrap the padded area and the text sits 16 dp and 12 dp inside them.
        Box(
            modifier =
                Modifier
                    .weight(1f)
                    .heightIn(min = 48.dp)
                    .then(ChatGlass.glassModifier(shape, glassColor))
                    .padding(horizontal = 16.dp, vertical = 12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // maxLines = 4 caps the field's height while longer text scrolls inside it. A press of
            // the keyboard Send key is checked against canSend before sendAction runs.
            BasicTextField(
                value = text,
                onValueChange = onTextChanged,
                modifier = Modifier.fillMaxWidth(),
                enabled = enabled,
                readOnly = false,
                textStyle = AppTheme.typography.bodyLarge.copy(color = textColor),
                keyboardOptions =
                    KeyboardOptions(
                        capitalization = KeyboardCapitalization.Sentences,
                        imeAction = ImeAction.Send
                    ),
                keyboardActions =
                    KeyboardActions(
                        onSend = {
                            if (canSend) {
                                sendAction()
                            }
                        }
                    ),
                singleLine = false,
                maxLines = 4,
                cursorBrush = SolidColor(textColor),
                decorationBox = { inner ->
                    if (text.isEmpty()) {
                        // The placeholder shows only while the text is exactly empty, so a single
                        // space hides it; inner() still runs afterwards because it draws the
                        // editable text and the cursor.
                        Text(
                            text = stringResource(ResourceIds.chat_input_placeholder),
                            color = placeholderColor,
                            style = AppTheme.typography.bodyLarge
                        )
                    }
                    inner()
                }
            )
        }

        Spacer(modifier = Modifier.width(8.dp))

        // Because clickable follows the glass modifier's clip, the ripple stays inside the circle;
        // taps are ignored whenever canSend is false.
        Box(
            modifier =
                Modifier
                    .size(48.dp)
                    .then(ChatGlass.glassModifier(CircleShape, glassColor))
                    .clickable(enabled = canSend, onClick = sendAction),
            contentAlignment = Alignment.Center
        ) {
            Icon(
                painter = painterResource(AppDrawables.ic_send),
                contentDescription = "Send",
                modifier = Modifier.size(20.dp),
                tint = if (canSend) textColor else iconColor
            )
        }
    }
}
