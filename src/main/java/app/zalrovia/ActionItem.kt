package app.zalrovia

import com.velmerel.view.components.ActionIcon

/**
 * An action that can be enabled or disabled, with a click handler and an optional icon.
 */
class ActionItem(
    val enabled: Boolean,
    val onClick: () -> Unit,
    val icon: ActionIcon? = null
)
