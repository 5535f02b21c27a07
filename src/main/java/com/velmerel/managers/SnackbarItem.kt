/*
 * The kinds of snackbar content, each a data class compared by its fields.
 */
package com.velmerel.managers

/**
 * What a screen's snackbar shows; MutableSnackbarHost draws each kind.
 */
sealed class SnackbarItem {

    /**
     * Only this kind's title reaches the host as its message; SnackbarController passes an empty
     * message for every other kind.
     */
    data class TextItem(val title: String) : SnackbarItem()

    data class ResourceMessageItem(val iconRes: Int, val title: String) : SnackbarItem()

    data class ResourceAlertItem(val iconRes: Int, val title: String) : SnackbarItem()

    data class CollectionItem(val collectionName: String, val onChangeClick: () -> Unit) : SnackbarItem()

    data class Action(val message: String, val onClick: () -> Unit) : SnackbarItem()
}
