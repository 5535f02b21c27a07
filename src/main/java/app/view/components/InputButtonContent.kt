/*
 * Renders one of three controls for an EditState and reports transitions through onStateChange.
 * Add shows a button that opens editing. Editable shows a text field. Setted shows a button that
 * can return to editing.
 */
package app.view.components

import Eg.s_2
import androidx.compose.runtime.Composable
import x.b_2

internal class InputButtonContent(
    private val label: String,
    private val onStateChange: (EditState) -> Unit,
    private val education: String,
    private val onTextChange: (String) -> Unit,
    private val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke(animatedScope: b_2, it: EditState) {
        when (it) {
            EditState.Add -> AddStateButton(
                text = label,
                onClick = {
                    onStateChange.invoke(EditState.Editable)
                }
            )

            EditState.Editable -> EditableStateField(
                placeholder = education,
                currentText = label,
                onTextSubmitted = { text ->
                    onTextChange.invoke(text)
                    if (s_2.k0(text)) onClick.invoke()
                    else onStateChange.invoke(EditState.Setted)
                },
                onTextChanged = onTextChange,
            )

            EditState.Setted -> SettedStateButton(
                text = education,
                onDelete = { onStateChange(EditState.Editable) },
                onClick = onClick,
            )
        }
    }
}
